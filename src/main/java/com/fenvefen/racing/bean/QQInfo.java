/*
 * Profile sent to the page as Gson JSON for code 10. The field names become its keys, and null
 * fields are omitted.
 */
package com.fenvefen.racing.bean;

public class QQInfo {
    private String openid;
    private String nickname;
    private String headimgurl;

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }
}
