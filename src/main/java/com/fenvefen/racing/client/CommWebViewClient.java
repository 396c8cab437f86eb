/*
 * Serves as the WebView client for the game page. It logs each navigation stage and resets the
 * cache mode to LOAD_DEFAULT at every stage. When a page finishes, it posts a CommEvent with code
 * 1001 to the default EventBus. Requests whose URL contains assets/3d/, assets/sounds/ or
 * /setting/ are answered from the app's assets folder; any other request, or one whose asset
 * cannot be opened, falls through to the default WebViewClient handling.
 */
package com.fenvefen.racing.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvefen.racing.event.CommEvent;

import java.io.IOException;
import java.io.InputStream;

import org.greenrobot.eventbus.EventBus;

public class CommWebViewClient extends WebViewClient {

    /**
     * Used only to reach the application's AssetManager when serving intercepted requests.
     */
    private Context _context;
    public CommWebViewClient(Context context){
        _context = context;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>startURL>>>>>>>>>>>>>>>>>>>>>>"+url);
        super.onPageStarted(view, url, favicon);
        WebSettings webSettings = view.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);


    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        WebSettings webSettings = view.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>loadingURL>>>>>>>>>>>>>>>>>>>>>>"+url);
        // Returning true tells the WebView that this client handled the navigation, so the WebView
        // never loads the new URL itself and links followed inside the page are only logged.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        WebSettings webSettings = view.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>finishURL>>>>>>>>>>>>>>>>>>>>>>"+url);
        // Subscribers on the default EventBus receive code 1001 on every call of this method.
        EventBus.getDefault().post(new CommEvent(1001));

    }


    // Serves game resources (3d models, sounds, settings) from the local assets
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        String assetsName = "";
        if(url.contains("assets/3d/")){
            // The substring starts one past the slash before the folder name, so the asset path is
            // relative to the assets root; for example, .../game/assets/3d/car.glb becomes
            // 3d/car.glb.
            assetsName = url.substring(url.indexOf("/3d/")+1);
            System.out.println(">>>>>>>>assetsName>>>>>>>>>>"+assetsName);
        }else if(url.contains("assets/sounds/")){
            assetsName = url.substring(url.indexOf("/sounds/")+1);
            System.out.println(">>>>>>>>assetsName>>>>>>>>>>"+assetsName);
        }else if(url.contains("/setting/")){
            // This prefix needs no assets/ before it; for example, .../setting/config.json becomes
            // setting/config.json.
            assetsName = url.substring(url.indexOf("/setting/")+1);
            System.out.println(">>>>>>>>assetsName>>>>>>>>>>"+assetsName);
        }

        // assetsName is still the initial empty literal only when none of the three prefixes
        // matched.
        if(assetsName!="") {
            InputStream inputStream = null;
            try {
                inputStream = _context.getApplicationContext().getAssets().open(assetsName);
            } catch (IOException e) {
                e.printStackTrace();
                // An asset that cannot be opened is logged, and the request then goes through the
                // default handling.
                return super.shouldInterceptRequest(view, request);
            }
            WebResourceResponse resourceResponse = new WebResourceResponse("*/*","utf-8",inputStream);
            return resourceResponse;
        }
        return super.shouldInterceptRequest(view, request);
    }



}
