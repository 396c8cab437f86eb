/*
 * Receives the WeChat SDK's replies: on creation it hands its launching intent to the shared
 * WXLogin API object, which calls back onReq or onResp on this activity. A successful auth reply
 * passes its code to WXLogin.getAccessToken, and a successful share reply posts UserEvent(2) on
 * the default EventBus. Every failure posts UserEvent(-1) instead. The activity runs fullscreen,
 * finishes after any reply, and suppresses its exit animation.
 */
package com.fenvefen.racing.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.fenvefen.racing.event.UserEvent;
import com.fenvefen.racing.platform.WXLogin;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private boolean _isSucc = false;
	private int _count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		WXLogin.getInstance().get_iwxapi().handleIntent(getIntent(), this);
	}

	/**
	 * Requests from WeChat are ignored; only replies are handled.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("onResp>>>", "getType>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+resp.getType());
		Log.d("onResp>>>", "errCode>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>"+resp.errCode);
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
				// The cast holds only because the type was just checked as COMMAND_SENDAUTH.
				String code = ((SendAuth.Resp) resp).code;
				WXLogin.getInstance().getAccessToken(code);
			} else if(resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
				Log.d("onResp>>>", "share succ>>>>>>>>>>>>>>>>>>>>>>>>>");
				EventBus.getDefault().post(new UserEvent(2));
			}
			// Set for any ERR_OK reply, including types other than auth and share.
			_isSucc = true;
			break;
		// Cancel, denial, communication error and any other code all end in the same
		// UserEvent(-1).
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			EventBus.getDefault().post(new UserEvent(-1));
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			EventBus.getDefault().post(new UserEvent(-1));
			break;
		case BaseResp.ErrCode.ERR_COMM:
			EventBus.getDefault().post(new UserEvent(-1));
			break;
		default:
			EventBus.getDefault().post(new UserEvent(-1));
			break;
		}
		// Every reply closes this activity.
		finish();
	}
	
	@Override
	protected void onPause() {
		// Passing zero for both animations removes the transition when the activity leaves.
		overridePendingTransition(0, 0);
		super.onPause();
	}
}
