/*
 * Drives the QQLogin bridge against a MockWebServer posing as the profile service, and simulates
 * the QQ app's sign-in through activity results. Each case checks the code the page gets (10
 * profile, -10 failure, -100 logout, 10002 availability) and the token cached under "tecenttoken".
 */
package com.fenvefen.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.fenvefen.racing.acache.ACache;
import com.fenvefen.racing.platform.QQLogin;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class QQLoginTest extends GameTest {
    /**
     * The sign-in reply the QQ app returns in key_response. It is also what the cache should hold
     * after a successful sign-in.
     */
    private static final String TOKEN = "{\"openid\":\"OID\",\"access_token\":\"TK\",\"expires_in\":\"7776000\"}";
    private final MockWebServer graph = new MockWebServer();
    private QQLogin qq;

    @Before
    public void pointAtGraph() throws Exception {
        graph.start();
        // UserInfo reads this property on each request, so profile calls go to the mock server.
        System.setProperty("qq.graph.url", "http://localhost:" + graph.getPort());
        qq = (QQLogin) bridge("QQLogin");
    }

    @After
    public void stopGraph() throws Exception {
        graph.shutdown();
    }

    private void profile(String json) {
        graph.enqueue(new MockResponse().setBody(json));
    }

    /**
     * Waits for code 10, then checks that the profile request carried the token's access_token and
     * openid. The app id parameter sits between them, hence the prefix and suffix checks.
     */
    private String signedIn() throws Exception {
        String script = pageGot(10);
        String path = graph.takeRequest().getPath();
        assertTrue(path, path.startsWith("/user/get_user_info?access_token=TK&") && path.endsWith("&openid=OID"));
        return script;
    }

    @Test
    public void signInFromQQsReplyReachesThePage() throws Exception {
        profile("{\"ret\":0,\"nickname\":\"Ann\",\"gender\":\"f\",\"figureurl_qq_2\":\"http://img.test/a.png\"}");
        qq.loginToQQ();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        // Routed through MainActivity.onActivityResult to Tencent.onActivityResultData, which
        // parses key_response.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", TOKEN));
        String info = "{\"openid\":\"OID\",\"nickname\":\"Ann\",\"headimgurl\":\"http://img.test/a.png\"}";
        assertEquals("onNativeEvent(10," + JSONObject.quote(info) + ")", signedIn());
        assertEquals(TOKEN, ACache.get(activity).getAsString("tecenttoken"));
    }

    @Test
    public void cachedTokenSkipsTheSignIn() throws Exception {
        ACache.get(activity).put("tecenttoken", TOKEN);
        // An empty but present figureurl_qq_2 is expected to pass.
        profile("{\"ret\":0,\"nickname\":\"Ann\",\"gender\":\"f\",\"figureurl_qq_2\":\"\"}");
        qq.loginToQQ();
        // With a cached token no activity is started, and the profile is fetched straight away.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        signedIn();
    }

    @Test
    public void cancelledSignInReachesThePage() throws Exception {
        qq.loginToQQ();
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A cancel with no data makes the SDK call onCancel, which is expected to reach the page
        // as -10.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        pageGot(-10);
    }

    @Test
    public void refusedOrIncompleteProfileReachesThePage() throws Exception {
        ACache.get(activity).put("tecenttoken", TOKEN);
        // A nonzero ret, here 100030, makes UserInfo report an error, and the cached token must
        // then be removed.
        profile("{\"ret\":100030,\"msg\":\"no right\"}");
        qq.loginToQQ();
        pageGot(-10);
        assertNull(ACache.get(activity).getAsString("tecenttoken"));

        // Clears the last script so the next wait cannot match the earlier -10.
        webView.evaluateJavascript("", null);
        ACache.get(activity).put("tecenttoken", TOKEN);
        // The same -10 is expected when ret is 0 but figureurl_qq_2 is absent.
        profile("{\"ret\":0,\"nickname\":\"Ann\",\"gender\":\"f\"}");
        qq.loginToQQ();
        pageGot(-10);
    }

    @Test
    public void logoutClearsTheToken() throws Exception {
        ACache.get(activity).put("tecenttoken", TOKEN);
        qq.logoutQQ();
        pageGot(-100);
        assertNull(ACache.get(activity).getAsString("tecenttoken"));
    }

    @Test
    public void tellsThePageWhetherQQIsInstalled() throws Exception {
        // With no QQ package the answer is "no". After com.tencent.mobileqq is installed in the
        // shadow package manager, it is "yes".
        qq.checkQQClientAvailable();
        assertEquals("onNativeEvent(10002,\"no\")", pageGot(10002));
        PackageInfo mobileQQ = new PackageInfo();
        mobileQQ.packageName = "com.tencent.mobileqq";
        shadowOf(activity.getPackageManager()).installPackage(mobileQQ);
        qq.checkQQClientAvailable();
        assertEquals("onNativeEvent(10002,\"yes\")", pageGot(10002));
    }
}
