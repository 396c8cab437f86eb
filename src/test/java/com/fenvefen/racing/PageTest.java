/*
 * Checks the client and TalkingData bridge that MainActivity installs: serving files by URL, the
 * page-finished event, and the log lines each TalkingData call leaves.
 */
package com.fenvefen.racing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;

import com.fenvefen.racing.platform.TalkingData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class PageTest extends GameTest {
    private WebResourceResponse load(String url) {
        // The proxy answers every WebResourceRequest method with the Uri, so it works only while
        // the client calls nothing but getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request);
    }

    @Test
    public void servesTheGameFilesFromTheAssets() throws Exception {
        // A URL under /race/ is expected to be served, byte for byte, from the asset path after
        // that segment, here setting/placeholder.txt.
        InputStream in = load("https://game.test/race/setting/placeholder.txt").getData();
        ByteArrayOutputStream served = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0; ) {
            served.write(b);
        }
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/setting/placeholder.txt")),
                served.toByteArray());

        // Null lets the WebView fetch from the network. It is expected both for this missing .obj
        // path and for the page itself.
        assertNull(load("https://game.test/assets/3d/missing.obj"));
        assertNull(load("https://game.test/index.html"));
    }

    @Test
    public void pageFinishedReachesThePage() throws Exception {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Finishing the page should post code 1001 with no data, which toPage renders as an empty
        // string.
        client.onPageFinished(webView, MainActivity.GAME_URL);
        assertEquals("onNativeEvent(1001,\"\")", pageGot(1001));
    }

    @Test
    public void talkingDataBridgeReachesTheService() {
        TalkingData talkingData = (TalkingData) bridge("TalkingData");
        // Expected results: account type 3 logs a setAccountType line reading QQ, and type 2 logs
        // none. Amounts are logged as doubles, so 6 appears as 6.0.
        talkingData.setAccount("u1", "Ann", 3);
        talkingData.setAccount("u2", "Bob", 2);
        talkingData.onChargeRequest("o1", "gold", 6, "CNY", 60, "alipay");
        talkingData.onChargeSuccess("o1");
        talkingData.onReward(5, "race");
        talkingData.onItemPurchase("car", 1, 100);
        talkingData.onItemUse("car", 2);
        // Only lines under tag TDGA are compared, in call order.
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TDGA")) {
            lines.add(item.msg);
        }
        assertEquals(Arrays.asList(
                "setAccount accountId=u1",
                "setAccountName accountId=u1 accountName=Ann",
                "setAccountType accountId=u1 accountType=QQ",
                "setAccount accountId=u2",
                "setAccountName accountId=u2 accountName=Bob",
                "onChargeRequest orderId=o1 iapId=gold currencyAmount=6.0 currencyType=CNY"
                        + " virtualCurrencyAmount=60.0 paymentType=alipay",
                "onChargeSuccess orderId=o1",
                "onReward virtualCurrencyAmount=5.0 reason=race",
                "onPurchase item=car itemNumber=1 priceInVirtualCurrency=100.0",
                "onUse item=car itemNumber=2"), lines);
    }
}
