/*
 * Bridges the page's JavaScript and QQ login as a singleton. regToQQ and setAcache must run first,
 * because the other methods dereference the activity, the SDK instance and the cache they set.
 * loginToQQ clears the WeChat token, then either reuses a cached token string or starts the SDK
 * login, whose BaseUiListener feeds the result back into getUserInfo. getUserInfo caches the
 * token, gives the SDK the openid and access token, fetches the profile into the shared QQInfo,
 * and reports the outcome only through UserEvent on EventBus.
 */
package com.fenvefen.racing.platform;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.fenvefen.racing.acache.ACache;
import com.fenvefen.racing.bean.QQInfo;
import com.fenvefen.racing.event.MsgCMD;
import com.fenvefen.racing.event.UserEvent;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLogin {
    public static final String APP_ID = "YOUR_QQ_APP_ID";// appid
    private static final QQLogin instance  = new QQLogin();
    private AppCompatActivity _activity;
    private Tencent mTencent;
    private String openidString;
    /**
     * This object is filled in stages: the openid in getUserInfo, then the nickname and avatar in
     * the profile callback. The same object serves every login unless setQqInfo replaces it.
     */
    private QQInfo qqInfo = new QQInfo();
    private ACache acache;

    private QQLogin(){

    }
    public static QQLogin getInstance(){
        return instance;
    }

    public void regToQQ(AppCompatActivity activity){
        _activity = activity;
        mTencent = Tencent.createInstance(APP_ID,activity);
    }

    public void setAcache(ACache ca){
        acache = ca;
    }

    @JavascriptInterface
    public void checkQQClientAvailable(){
        System.out.println(">>>>>>>>>>>>checkQQClientAvailable>>>>>>>>>>>>>");
        UserEvent userEvent = new UserEvent(MsgCMD.QQ_INSTALL);
        // Every installed package is compared case-insensitively with both QQ package names. The
        // first match posts yes, and an exhausted or null list posts no, always on a QQ_INSTALL
        // event.
        PackageManager pm = _activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase( "com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq"))
                {
                    System.out.println(">>>>>>>>>>>>checkQQ true>>>>>>>>>>>>>");
                    userEvent.setData("yes");
                    EventBus.getDefault().post(userEvent);
                    return;
                }
            }
        }
        System.out.println(">>>>>>>>>>>>checkQQ false>>>>>>>>>>>>>");
        userEvent.setData("no");
        EventBus.getDefault().post(userEvent);
    }


    @JavascriptInterface
    public void loginToQQ(){

        // Clearing the WeChat token first keeps both platforms' tokens from being stored at once.
        WXLogin.getInstance().clearLoginCache();
        String tk = acache.getAsString("tecenttoken");

        // A non-empty cached token skips the SDK login screen; a null or empty one starts the
        // login with scope all.
        if(null != tk && tk.length() != 0){
            getUserInfo(tk);
        }else {

            mTencent.login(_activity, "all", new BaseUiListener());
        }


    }
    @JavascriptInterface
    public void logoutQQ(){
        clearLoginCache();
        // -100 is posted only after the cached token is removed.
        EventBus.getDefault().post(new UserEvent(-100));
    }

    public Tencent getmTencent(){
        return mTencent;
    }

    public void getUserInfo(String tk){

        // tk comes either from the cache or from the SDK login response. It is stored before it is
        // parsed, so the next loginToQQ reuses this exact string.
        acache.put("tecenttoken",tk);
        JSONObject object;
        try {

            Log.v("----TAG--", "-------------");

            object = new JSONObject(tk);
            openidString = object.getString("openid");
            getInstance().getmTencent().setOpenId(openidString);
            // The SDK needs the openid and the access token with its expiry before UserInfo can
            // query the profile.
            getInstance().getmTencent().setAccessToken(object.getString("access_token"), object.getString("expires_in"));
            Log.v("TAG", "-------------"+openidString);
            qqInfo.setOpenid(openidString);
        } catch (JSONException e) {
            // A parse failure is only logged, and the profile request below still runs with
            // whatever token the SDK already holds.
            e.printStackTrace();
        }

        QQToken qqToken = getInstance().getmTencent().getQQToken();
        // UserInfo uses the activity saved by regToQQ together with the token configured above.
        UserInfo info = new UserInfo(getInstance().get_activity(), qqToken);
        info.getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError uiError) {
                // An error drops the cached token, so the next loginToQQ shows the SDK login
                // again; cancel keeps the token.
                clearLoginCache();
                EventBus.getDefault().post(new UserEvent(-10));
            }

            @Override
            public void onComplete(Object response) {

                try {
                    Log.v("用户名", ((JSONObject) response).getString("nickname"));//得到你想要获得的数据
                    // getString throws if the field is absent, so a response without nickname or
                    // gender goes to the catch before anything is stored.
                    Log.v("用户姓名", ((JSONObject) response).getString("gender"));//得到你想要获得的数据
                    Log.v("UserInfo", response.toString());

                    JSONObject object = new JSONObject(response.toString());

                    qqInfo.setNickname(object.getString("nickname"));

                    // UserEvent 10 is posted only after the nickname and the figureurl_qq_2 avatar
                    // URL are both set.
                    qqInfo.setHeadimgurl(object.getString("figureurl_qq_2"));

                    EventBus.getDefault().post(new UserEvent(10));

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing field ends here with -10, while the cached token is kept.
                    EventBus.getDefault().post(new UserEvent(-10));
                }

            }

            @Override
            public void onCancel() {
                EventBus.getDefault().post(new UserEvent(-10));
            }
        });

    }

    public void clearLoginCache(){
        // Only the cached token is removed; qqInfo and the SDK session keep their values.
        acache.remove("tecenttoken");
    }

    public AppCompatActivity get_activity() {
        return _activity;
    }

    public QQInfo getQqInfo() {
        return qqInfo;
    }

    public void setQqInfo(QQInfo qqInfo) {
        this.qqInfo = qqInfo;
    }
}
