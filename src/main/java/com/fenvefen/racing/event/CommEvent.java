/*
 * A bare code that MainActivity passes to the page with empty data.
 */
package com.fenvefen.racing.event;

public class CommEvent {
    private final int code;

    public CommEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
