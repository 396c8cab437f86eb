/*
 * Listens for the QQ login result. On completion it passes the response text to
 * QQLogin.getUserInfo, which parses it as token JSON; on error or cancel it posts UserEvent -10.
 */
package com.fenvefen.racing.platform;

import com.fenvefen.racing.event.UserEvent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.greenrobot.eventbus.EventBus;

public class BaseUiListener implements IUiListener{

    @Override
    public void onComplete(Object response) {



        QQLogin.getInstance().getUserInfo(response.toString());

    }

    @Override
    public void onError(UiError uiError) {
        EventBus.getDefault().post(new UserEvent(-10));
    }

    @Override
    public void onCancel() {
        EventBus.getDefault().post(new UserEvent(-10));
    }


}
