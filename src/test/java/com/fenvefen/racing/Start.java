package com.fenvefen.racing;

import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity in Robolectric, the app's host here, and prints the page it loaded and the
 * JavaScript bridges it registered: mvn -B test -Dtest=Start
 */
public class Start extends GameTest {
    @Test
    public void start() {
        // This asserts nothing and only prints what onCreate set up.
        System.out.println("page: " + shadowOf(webView).getLastLoadedUrl());
        // The shadow's map of bridges is read by reflection.
        Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(webView), "javascriptInterfaces");
        for (Map.Entry<String, Object> bridge : bridges.entrySet()) {
            System.out.println("bridge: " + bridge.getKey() + " -> " + bridge.getValue().getClass().getName());
        }
    }
}
