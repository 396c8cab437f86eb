/*
 * Shows the game page in a WebView and relays native results into it. onCreate gives the QQ and
 * WeChat login singletons one shared file cache, exposes them and TalkingData to the page's
 * JavaScript, and then loads the page. Native code posts a UserEvent or CommEvent on EventBus, and
 * the subscribers turn each one into a call of the page's onNativeEvent(code, data).
 */
package com.fenvefen.racing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.fenvefen.racing.acache.ACache;
import com.fenvefen.racing.client.CommWebViewClient;
import com.fenvefen.racing.event.CommEvent;
import com.fenvefen.racing.event.UserEvent;
import com.fenvefen.racing.platform.BaseUiListener;
import com.fenvefen.racing.platform.QQLogin;
import com.fenvefen.racing.platform.TalkingData;
import com.fenvefen.racing.platform.WXLogin;
import com.google.gson.Gson;
import com.tencent.tauth.Tencent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    public static final String GAME_URL = "YOUR_GAME_URL";// the game's page
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACache acache = ACache.get(this);
        QQLogin.getInstance().setAcache(acache);
        WXLogin.getInstance().setAcache(acache);
        QQLogin.getInstance().regToQQ(this);
        WXLogin.getInstance().regToWx(this);

        webView = new WebView(this);
        setContentView(webView);
        // JavaScript and the bridges are set before loadUrl, because a WebView injects added
        // interfaces only on the next page load.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new CommWebViewClient(this));
        webView.addJavascriptInterface(QQLogin.getInstance(), "QQLogin");
        webView.addJavascriptInterface(WXLogin.getInstance(), "WXLogin");
        webView.addJavascriptInterface(TalkingData.getInstance(), "TalkingData");
        // Registered before loading, so an event posted when the page finishes is not dropped.
        EventBus.getDefault().register(this);
        webView.loadUrl(GAME_URL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ app's sign-in reply arrives here and goes to the QQ SDK with a fresh listener,
        // whatever the request code.
        Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserEvent event) {
        String data = event.getData();
        // Codes 10 and 1 (QQ and WeChat sign-in) send the stored profile as Gson JSON instead of
        // the event's data. Other codes send the data as is, possibly null.
        if (event.getCode() == 10) {
            data = new Gson().toJson(QQLogin.getInstance().getQqInfo());
        } else if (event.getCode() == 1) {
            data = new Gson().toJson(WXLogin.getInstance().getWeiXinInfo());
        }
        toPage(event.getCode(), data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommEvent(CommEvent event) {
        toPage(event.getCode(), null);
    }

    /** Hands an event to the page's onNativeEvent(code, data). */
    private void toPage(int code, String data) {
        // JSONObject.quote turns data into a JS string literal, and turns null or empty into "",
        // so toPage(1001, null) runs onNativeEvent(1001,"").
        webView.evaluateJavascript("onNativeEvent(" + code + "," + JSONObject.quote(data) + ")", null);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
