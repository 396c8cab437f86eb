/*
 * Holds the access token and openid parsed from a WeChat token reply.
 */
package com.fenvefen.racing.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** The token from WeChat's /sns/oauth2/access_token reply. */
public class WeiXinToken {
    private String access_token;
    private String openid;

    /**
     * Missing keys give "". Malformed JSON is only printed and keeps the previous values, which
     * are null if setData never succeeded.
     */
    public void setData(String json) {
        try {
            JSONObject object = new JSONObject(json);
            access_token = object.optString("access_token");
            openid = object.optString("openid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
