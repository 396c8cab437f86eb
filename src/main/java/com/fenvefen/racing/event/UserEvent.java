/*
 * A code plus optional data, sent to the page as is except for codes 10 and 1.
 */
package com.fenvefen.racing.event;

public class UserEvent {
    private final int code;
    private String data;

    public UserEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
