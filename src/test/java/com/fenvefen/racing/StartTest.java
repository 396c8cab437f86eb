/*
 * Checks what MainActivity.onCreate sets up: the page URL, JavaScript, the CommWebViewClient and
 * the three bridges.
 */
package com.fenvefen.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fenvefen.racing.client.CommWebViewClient;
import com.fenvefen.racing.platform.QQLogin;
import com.fenvefen.racing.platform.TalkingData;
import com.fenvefen.racing.platform.WXLogin;

import org.junit.Test;

public class StartTest extends GameTest {
    @Test
    public void loadsThePageWithTheClientAndTheThreeBridges() {
        assertEquals(MainActivity.GAME_URL, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof CommWebViewClient);
        // assertSame, because each bridge must be the singleton itself: the cache set in onCreate
        // lives on those instances.
        assertSame(QQLogin.getInstance(), bridge("QQLogin"));
        assertSame(WXLogin.getInstance(), bridge("WXLogin"));
        assertSame(TalkingData.getInstance(), bridge("TalkingData"));
    }
}
