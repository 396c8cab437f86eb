// Stand-in for the QQ Connect SDK (not served; a sign-in service): fetches the signed-in user's
// profile from <qq.graph.url>/user/get_user_info (the setting defaults to https://graph.qq.com).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        HttpUrl url = HttpUrl.get(System.getProperty("qq.graph.url", "https://graph.qq.com") + "/user/get_user_info")
                .newBuilder()
                .addQueryParameter("access_token", token.getAccessToken())
                .addQueryParameter("oauth_consumer_key", token.getAppId())
                .addQueryParameter("openid", token.getOpenId())
                .build();
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onError(new UiError(-2, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    int ret = json.optInt("ret", -1);
                    if (ret == 0) {
                        listener.onComplete(json);
                    } else {
                        listener.onError(new UiError(ret, json.optString("msg")));
                    }
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage()));
                }
            }
        });
    }
}
