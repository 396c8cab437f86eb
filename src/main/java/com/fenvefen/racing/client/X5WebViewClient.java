/*
 * Acts as the counterpart of the client above for the com.tencent.smtt WebView. It logs each
 * navigation and stops every in-page navigation by returning true. It posts CommEvent 1001 after
 * each finished page and only logs intercepted requests.
 */
package com.fenvefen.racing.client;

import android.graphics.Bitmap;

import com.fenvefen.racing.event.CommEvent;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class X5WebViewClient extends WebViewClient{

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>startURL>>>>>>>>>>>>>>>>>>>>>>"+url);
        super.onPageStarted(webView, url, bitmap);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>loadingURL>>>>>>>>>>>>>>>>>>>>>>"+url);

        return true;
    }


    @Override
    public void onPageFinished(WebView view, String url) {

        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>finishURL>>>>>>>>>>>>>>>>>>>>>>"+url);
        EventBus.getDefault().post(new CommEvent(1001));
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String
            url) {

        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>shouldInterceptRequest>>>>>>>>>>>>>>>>>>>>>>"+url);

        // Returning null lets the WebView load every request normally, so no asset is served
        // locally.
        return null;
    }

}
