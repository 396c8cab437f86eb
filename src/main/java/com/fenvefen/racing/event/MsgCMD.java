/*
 * These are command codes set on UserEvent when reporting whether QQ or WeChat is installed.
 */
package com.fenvefen.racing.event;

public class MsgCMD {
    public static final int QQ_INSTALL = 10002;
    public static final int WEIXIN_INSTALL = 10001;
}
