/*
 * Parses WeChat's userinfo JSON into the fields MainActivity sends to the page for code 1.
 */
package com.fenvefen.racing.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's profile from WeChat's /sns/userinfo reply. */
public class WeiXinInfo {
    private String openid;
    private String nickname;
    private String headimgurl;

    /**
     * A missing key becomes "" via optString. Malformed JSON is only printed and leaves every
     * field null, which Gson then omits.
     */
    public WeiXinInfo(String json) {
        try {
            JSONObject object = new JSONObject(json);
            openid = object.optString("openid");
            nickname = object.optString("nickname");
            headimgurl = object.optString("headimgurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
