package com.fenvefen.racing.bean;

/** What the page asks to share to WeChat, read by Gson from its JSON. */
public class WeiXinShare {
    /**
     * WXLoginTest shares to a chat with flag 0 and to the timeline with flag 1. A missing flag
     * reads as 0.
     */
    private String href;
    private int flag;
    private String title;
    private String content;
    private String imgUrl;

    public String getHref() {
        return href;
    }

    public int getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
