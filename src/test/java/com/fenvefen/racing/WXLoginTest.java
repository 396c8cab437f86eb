/*
 * Drives the WXLogin bridge and WXEntryActivity against a MockWebServer posing as the WeChat API.
 * WeChat's install is faked in the shadow package manager, and its replies arrive as intents to
 * WXEntryActivity. Each case checks the code the page gets (1 profile, -1 failure, -100 logout, 2
 * share reply, 10001 availability), the requests made and the token cached under "weixintoken".
 */
package com.fenvefen.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.fenvefen.racing.acache.ACache;
import com.fenvefen.racing.platform.WXLogin;
import com.fenvefen.racing.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class WXLoginTest extends GameTest {
    /**
     * The token-exchange reply. Its access_token and openid feed the userinfo request, and it is
     * cached as is.
     */
    private static final String TOKEN = "{\"access_token\":\"AT\",\"openid\":\"OID\"}";
    /**
     * The userinfo reply. The page is expected to get this exact string back as code 1's data.
     */
    private static final String INFO = "{\"openid\":\"OID\",\"nickname\":\"Bo\",\"headimgurl\":\"http://img.test/b.png\"}";
    private final MockWebServer api = new MockWebServer();
    private WXLogin wx;

    @Before
    public void pointAtApi() throws Exception {
        api.start();
        // The test points WXLogin's requests at this base URL, so the mock server answers them.
        System.setProperty("wx.api.url", "http://localhost:" + api.getPort());
        wx = (WXLogin) bridge("WXLogin");
    }

    @After
    public void stopApi() throws Exception {
        api.shutdown();
    }

    private void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The signature is read from the SDK's own constant, so the faked package carries the
        // signature the SDK expects of WeChat.
        String signature = ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[] {new Signature(signature)};
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    private Bundle sentToWeChat() {
        // The next started activity must target com.tencent.mm. Its extras hold the request, which
        // the tests rebuild with the SDK's Req(Bundle) constructors.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat's reply as it reaches WXEntryActivity; returns the activity, which must be finishing. */
    private WXEntryActivity reply(BaseResp resp) {
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent intent = new Intent(activity, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", a.a(null, 0, "com.tencent.mm"));
        // Building runs WXEntryActivity's onCreate with the reply. It is expected to finish itself
        // once the reply is handled.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        return entry;
    }

    private SendAuth.Resp auth(int errCode) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // The code WXLogin is expected to exchange for a token.
        resp.code = "CODE";
        return resp;
    }

    @Test
    public void signInFromWeChatsReplyReachesThePage() throws Exception {
        installWeChat();
        wx.loginToWeiXin(0);
        assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWeChat()).scope);
        // Order matters: the first queued body answers the token exchange, and the second answers
        // the userinfo request.
        api.enqueue(new MockResponse().setBody(TOKEN));
        api.enqueue(new MockResponse().setBody(INFO));
        reply(auth(BaseResp.ErrCode.ERR_OK));
        assertEquals("onNativeEvent(1," + JSONObject.quote(INFO) + ")", pageGot(1));
        // The exchange carries the app id, and userinfo uses the exchanged token and openid.
        assertTrue(api.takeRequest().getPath().startsWith("/sns/oauth2/access_token?appid=" + WXLogin.APP_ID));
        assertEquals("/sns/userinfo?access_token=AT&openid=OID", api.takeRequest().getPath());
        assertEquals(TOKEN, ACache.get(activity).getAsString("weixintoken"));
    }

    @Test
    public void errcodeClearsTheTokenAndReachesThePage() throws Exception {
        // An errcode body answers the exchange, with WeChat not installed because the reply goes
        // straight to WXEntryActivity. It is expected to clear the cached token and send -1.
        api.enqueue(new MockResponse().setBody("{\"errcode\":40029,\"errmsg\":\"invalid code\"}"));
        ACache.get(activity).put("weixintoken", TOKEN);
        reply(auth(BaseResp.ErrCode.ERR_OK));
        pageGot(-1);
        assertNull(ACache.get(activity).getAsString("weixintoken"));
    }

    @Test
    public void cancelDenialOrFailureReachesThePage() throws Exception {
        int[] errCodes = {BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, BaseResp.ErrCode.ERR_COMM};
        for (int errCode : errCodes) {
            // Each code yields the same -1, so the last script is cleared first.
            webView.evaluateJavascript("", null);
            reply(auth(errCode));
            pageGot(-1);
        }
    }

    @Test
    public void networkFailureReachesThePage() throws Exception {
        // With the server down, every request fails. That covers the exchange after a reply and,
        // with a cached token, the direct userinfo call, which must also drop the token.
        api.shutdown();
        reply(auth(BaseResp.ErrCode.ERR_OK));
        pageGot(-1);
        webView.evaluateJavascript("", null);
        ACache.get(activity).put("weixintoken", TOKEN);
        wx.loginToWeiXin(0);
        pageGot(-1);
        assertNull(ACache.get(activity).getAsString("weixintoken"));
    }

    @Test
    public void cachedTokenSkipsWeChat() throws Exception {
        ACache.get(activity).put("weixintoken", TOKEN);
        api.enqueue(new MockResponse().setBody(INFO));
        // A cached token skips WeChat: only the userinfo request is made, and no activity starts.
        wx.loginToWeiXin(0);
        pageGot(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("/sns/userinfo?access_token=AT&openid=OID", api.takeRequest().getPath());
    }

    @Test
    public void withoutWeChatSignInOnlyTellsTheUser() {
        // WeChat is not installed in this case, so only the toast is shown and nothing is started.
        wx.loginToWeiXin(0);
        assertEquals("用户未安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        ACache.get(activity).put("weixintoken", TOKEN);
        wx.logoutWeiXin();
        pageGot(-100);
        assertNull(ACache.get(activity).getAsString("weixintoken"));
    }

    @Test
    public void sharesToChatOrTimelineAndTheReplyReachesThePage() throws Exception {
        // The PNG body answers the download of imgUrl, which is expected to end up as thumbData.
        installWeChat();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        api.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        wx.shareToWeiXin("{\"href\":\"https://game.test/r\",\"flag\":0,\"title\":\"Race\",\"content\":\"Beat me\","
                + "\"imgUrl\":\"" + api.url("/a.png") + "\"}");
        SendMessageToWX.Req chat = new SendMessageToWX.Req(sentToWeChat());
        // Flag 0 shares to a chat session and flag 1 to the timeline. An empty imgUrl and empty
        // content are still sent.
        assertEquals(SendMessageToWX.Req.WXSceneSession, chat.scene);
        assertEquals("Race", chat.message.title);
        assertEquals("Beat me", chat.message.description);
        assertTrue(chat.message.thumbData.length > 0);
        assertEquals("https://game.test/r", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);

        wx.shareToWeiXin("{\"href\":\"https://game.test/r\",\"flag\":1,\"title\":\"Race\",\"content\":\"\",\"imgUrl\":\"\"}");
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, new SendMessageToWX.Req(sentToWeChat()).scene);

        // A default Resp has errCode 0, which is expected to reach the page as code 2.
        reply(new SendMessageToWX.Resp());
        pageGot(2);
    }

    @Test
    public void tellsThePageWhetherWeChatIsInstalled() throws Exception {
        // With no com.tencent.mm package the answer is "no". After the signed install, it is
        // "yes".
        wx.checkWeixinAvilible();
        assertEquals("onNativeEvent(10001,\"no\")", pageGot(10001));
        installWeChat();
        wx.checkWeixinAvilible();
        assertEquals("onNativeEvent(10001,\"yes\")", pageGot(10001));
    }

    @Test
    public void opensALinkInTheBrowser() {
        // Expected to start a browsable ACTION_VIEW intent carrying the URL.
        wx.openDownURL("https://game.test/download");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://game.test/download", view.getDataString());
    }
}
