/*
 * Bridges the page's JavaScript and WeChat login and sharing as a singleton. regToWx and setAcache
 * must run before any JavaScript call. loginToWeiXin clears the QQ token, then either reuses the
 * cached token JSON or asks the WeChat app for authorization. The public getAccessToken exchanges
 * the returned code for a token over HTTP, caches it and fetches the profile. Each HTTP step runs
 * asynchronously through OkHttp and reports through UserEvent on EventBus, while wxToken and
 * weiXinInfo hold the latest results.
 */
package com.fenvefen.racing.platform;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.fenvefen.racing.acache.ACache;
import com.fenvefen.racing.bean.WeiXinInfo;
import com.fenvefen.racing.bean.WeiXinShare;
import com.fenvefen.racing.bean.WeiXinToken;
import com.fenvefen.racing.event.MsgCMD;
import com.fenvefen.racing.event.UserEvent;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WXLogin {
    public static final String APP_ID = "YOUR_WX_APP_ID";
    private static final WXLogin instance  = new WXLogin();

    private ACache acache;
    private IWXAPI _iwxapi;

    /**
     * The field stays null until the first successful profile request and is then written from an
     * OkHttp callback thread.
     */
    private WeiXinInfo weiXinInfo = null;


    private AppCompatActivity _activity;

    /**
     * A single instance is reused across logins and refilled through setData from cached or
     * freshly fetched JSON.
     */
    private WeiXinToken wxToken = new WeiXinToken();

    public final static String SECRET = "YOUR_WX_APP_SECRET";

    private WXLogin(){

    }

    public static WXLogin getInstance(){
        return instance;
    }

    private static String apiUrl(){
        // The wx.api.url system property can override the API base, and all three request builders
        // call this method.
        return System.getProperty("wx.api.url", "https://api.weixin.qq.com");
    }

    public void regToWx(AppCompatActivity activity){
        _activity = activity;

        _iwxapi = WXAPIFactory.createWXAPI(_activity, APP_ID, true);

        //将该app注册到微信

        _iwxapi.registerApp(APP_ID);

    }

    public void setAcache(ACache ca){
        acache = ca;
    }

    @JavascriptInterface
    public void loginToWeiXin(int shareId){

        QQLogin.getInstance().clearLoginCache();

        String tk = acache.getAsString("weixintoken");

        // A non-empty cached token goes straight to the profile request; otherwise the WeChat app
        // is asked for authorization.
        if(null != tk && tk.length() != 0){

            wxToken.setData(tk);
            getWeiXinUserInfo(wxToken);

        }else{

            sendWeiXin();

        }
    }
    @JavascriptInterface
    public void checkWeixinAvilible(){
        System.out.println(">>>>>>>>>>>>isWeixinAvilible>>>>>>>>>>>>>");
        UserEvent userEvent = new UserEvent(MsgCMD.WEIXIN_INSTALL);
        // Only the exact, case-sensitive WeChat package name counts, and the result is posted as
        // yes or no on a WEIXIN_INSTALL event.
        PackageManager pm = _activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                {
                    System.out.println(">>>>>>>>>>>>true>>>>>>>>>>>>>");
                    userEvent.setData("yes");
                    EventBus.getDefault().post(userEvent);
                    return;
                }
            }
        }

        userEvent.setData("no");
        EventBus.getDefault().post(userEvent);
    }
    @JavascriptInterface
    public void logoutWeiXin(){
        clearLoginCache();
        EventBus.getDefault().post(new UserEvent(-100));
    }


    private void sendWeiXin(){

        Log.d("WXLogin", "loginToWeiXin0>>>>>>>>>>>>");

        // If the API is unregistered or the app is missing, the user sees only a toast and no
        // UserEvent is posted, so the page gets no answer.
        if (_iwxapi != null && _iwxapi.isWXAppInstalled()) {

                final SendAuth.Req req = new SendAuth.Req();

                // The user-info scope is the one the later /sns/userinfo request relies on.
                req.scope = "snsapi_userinfo";

                // The state string is returned with the authorization response.
                req.state = "wechat_sdk_demo_test_neng";

                boolean sendOK = _iwxapi.sendReq(req);

                // sendOK only says whether the request was handed to the WeChat app; it is logged
                // and not acted on.
                Log.d("WXLogin", "loginToWeiXin1>>>>>>>>>>>>"+sendOK);

        }else {
            Log.d("WXLogin", "no weixin>>>>>>>>>>>>");
            Toast.makeText(_activity, "用户未安装微信",  Toast.LENGTH_SHORT).show();
        }
    }
    //获取第一步的code后，请求以下链接获取openid、 access_token 、 refresh_token
    public void getAccessToken( String code)  {
        // The URL is built by plain concatenation with no encoding, so code must already be safe
        // to place in a query string.
        String path = apiUrl() + "/sns/oauth2/access_token?appid=" + APP_ID + "&secret=" + SECRET + "&code=" + code + "&grant_type=authorization_code&connect_redirect=1#wechat_redirect";

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so the cache writes and EventBus
        // posts below happen off the main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("onFailure>>>", "onFailure: ");
                // A network failure posts -1 and leaves the cache untouched.
                EventBus.getDefault().post(new UserEvent(-1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Any body containing the text errcode is treated as a failure, even with a
                // successful HTTP status.
                if(result.indexOf("errcode") < 0){
                    Log.d("onResponse>>>>", "onResponse: ");
                    wxToken.setData(result);
                    getWeiXinUserInfo(wxToken);
                    // wxToken is filled before the profile request reads it. The raw JSON is
                    // cached afterwards, so the next loginToWeiXin can skip the code exchange.
                    acache.put("weixintoken",result);
                }else{
                    acache.remove("weixintoken");
                    EventBus.getDefault().post(new UserEvent(-1));
                }

            }
        });

    }

    //access_token超时后，可以使用refresh_token进行刷新
    private void refreshToken(String strRefreshToken){
        // This method builds the refresh request the same way, from the refresh token alone.
        String path = apiUrl() + "/sns/oauth2/refresh_token?appid=" + APP_ID + "&grant_type=refresh_token&&refresh_token=" + strRefreshToken;

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // Both callbacks only log, so a refresh result is neither parsed nor cached.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("refreshToken>>>", "onFailure ");

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("refreshToken>>>>", "onResponse ");

            }
        });

    }

    private void getWeiXinUserInfo(WeiXinToken token){
        // The query uses the access_token and openid of the given token.
        String path = apiUrl() + "/sns/userinfo?access_token=" + token.getAccess_token() + "&openid=" + token.getOpenid();

        OkHttpClient mOkHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(path)
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("onFailure>>>", "onFailure: ");
                // Any failure here, whether a network error or an errcode body, drops the cached
                // token, so the next login starts again with authorization.
                acache.remove("weixintoken");
                EventBus.getDefault().post(new UserEvent(-1));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String result = response.body().string();
                if(result.indexOf("errcode") < 0){

                    WeiXinInfo info = new WeiXinInfo(result);
                    // The profile is stored before UserEvent 1 is posted, so a subscriber can read
                    // it through getWeiXinInfo.
                    setWeiXinInfo(info);
                    EventBus.getDefault().post(new UserEvent(1));
                }else{
                    acache.remove("weixintoken");
                    EventBus.getDefault().post(new UserEvent(-1));
                }

            }
        });

    }

    @JavascriptInterface
    public void shareToWeiXin(String shareJson){

        // Gson maps shareJson onto WeiXinShare, whose href, title, content, image URL and flag
        // drive the rest of the method.
        WeiXinShare wxShare= new Gson().fromJson(shareJson,WeiXinShare.class);

        Log.d("WeiXinShare", shareJson+"wxShare>>>>>>>>>>>>"+wxShare.getHref());

        final int flag = wxShare.getFlag();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = wxShare.getHref();
        final WXMediaMessage msg = new WXMediaMessage(webpage);

        msg.title = wxShare.getTitle();
        msg.description = wxShare.getContent();
        // When the page calls this method, it runs on the WebView's JavaScript bridge thread
        // rather than the UI thread, and that is where this blocking thumbnail download runs.
        try {
            final URL url = new URL(wxShare.getImgUrl());
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.connect();
            InputStream inputStream = conn.getInputStream();
            Bitmap bmp =  BitmapFactory.decodeStream(inputStream);
            msg.setThumbImage(bmp);
            inputStream.close();
            conn.disconnect();
        } catch (Exception e) {
            // Any exception while fetching the image is only logged, and the message is still
            // sent.
            e.printStackTrace();
        }

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id of this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;

        // flag 0 shares to a chat session, and any other value shares to the timeline.
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        _iwxapi.sendReq(req);
    }
    /**
     * Android调用系统浏览器或第三方浏览器打开指定链接
     *
     */

    @JavascriptInterface
    public void openDownURL(String url) {

        // The URL goes to whichever app handles ACTION_VIEW with the BROWSABLE category; if none
        // does, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();

        intent.setAction(Intent.ACTION_VIEW);

        intent.addCategory(Intent.CATEGORY_BROWSABLE);

        intent.setData(Uri.parse(url));

        _activity.startActivity(intent);

    }

    public void clearLoginCache(){
        // Only the cached token is removed; wxToken and weiXinInfo keep their last values.
        acache.remove("weixintoken");
    }

    public IWXAPI get_iwxapi() {
        return _iwxapi;
    }

    public void setWeiXinInfo(WeiXinInfo weiXinInfo) {
        this.weiXinInfo = weiXinInfo;
    }

    public WeiXinInfo getWeiXinInfo() {
        return weiXinInfo;
    }

    public WeiXinToken getWxToken() {
        return wxToken;
    }
}
