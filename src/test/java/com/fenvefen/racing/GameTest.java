/*
 * Base for the Robolectric tests. Each test gets a freshly set-up MainActivity and its WebView,
 * destroyed afterwards, plus helpers to fetch a JavaScript bridge and to wait for a script handed
 * to the page.
 */
package com.fenvefen.racing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts MainActivity as the launcher does, and reads what it hands to the page. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView webView;

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The WebView is the content view's only child, because onCreate passes it to
        // setContentView.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @After
    public void stopGame() {
        // Destroying unregisters the activity from EventBus, so a later test's events do not reach
        // this one.
        controller.destroy();
    }

    Object bridge(String name) {
        return shadowOf(webView).getJavascriptInterface(name);
    }

    /** Waits for the page to be handed the event with this code; returns the script it ran. */
    String pageGot(int code) throws InterruptedException {
        String start = "onNativeEvent(" + code + ",";
        // Polls up to 500 times, 10 ms apart (about 5 s), idling the main looper so MAIN-mode
        // subscribers run. Only the last script is checked, so tests evaluate "" to clear it
        // before waiting again for a code already seen.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(start)) {
                return script;
            }
            Thread.sleep(10);
        }
        fail("the page got no event " + code + "; last: " + shadowOf(webView).getLastEvaluatedJavascript());
        return null;
    }
}
