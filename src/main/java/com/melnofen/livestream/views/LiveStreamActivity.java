/*
 * Shows a full-screen WebView for the URL passed in the "blogURL" extra, set up for in-page media
 * with no caching. Camera and other media requests from the page (getUserMedia) are granted only
 * when the requesting origin has the same scheme, host and port as that URL, and denied otherwise.
 * The back control finishes the activity.
 */
package com.melnofen.livestream.views;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.melnofen.livestream.R;

public class LiveStreamActivity extends AppCompatActivity {

    private static final int REQUEST_CAMERA_PERMISSION = 1;




    private PermissionRequest mPermissionRequest;

    private static final String[] PERM_CAMERA = {
            Manifest.permission.CAMERA
    };

    public static String blogURL;
    public static String boardID;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_live_stream);

        WebView webview = findViewById(R.id.webview);

        setUpWebViewDefaults(webview);
        // This local value, not the static field, is what gets loaded and compared against request
        // origins. Without extras the call throws, the outer catch swallows it and nothing loads.
        String blogURL = getIntent().getExtras().getString("blogURL");

        webview.getSettings().setJavaScriptEnabled(true);



        // Set after setUpWebViewDefaults, so it replaces the plain client installed there;
        // returning false keeps every link inside this WebView instead of handing it to another
        // app.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {

                return false;
            }
        });

            findViewById(R.id.back_img_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try
                    {
                        finish();
                    }catch (Exception e){e.printStackTrace();}
                }
            });


        webview.setWebChromeClient(new WebChromeClient() {

            // Granting permissions for GetUserMedia
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The origin must match scheme, host and port. Requests come from API 21 on,
                    // where PermissionRequest exists.
                    if (isSameOrigin(request.getOrigin(), Uri.parse(blogURL))) {
                        request.grant(request.getResources());
                    } else {
                        request.deny();
                    }
                }
            }


                 });

        webview.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webview.loadUrl(blogURL);

        }catch (Exception e){e.printStackTrace();}

    }
    private static boolean isSameOrigin(Uri a, Uri b) {
        if (a == null || b == null || a.getScheme() == null || a.getHost() == null) {
            return false;
        }
        return a.getScheme().equalsIgnoreCase(b.getScheme())
                && a.getHost().equalsIgnoreCase(b.getHost())
                && a.getPort() == b.getPort();
    }

    /**
     * Prepares the WebView before the URL is loaded: hardware layer, no cache plus cleared cache
     * and history so each open fetches fresh content, no file-URL cross access, DOM storage on,
     * and media allowed to play without a tap.
     */
    private void setUpWebViewDefaults(WebView webView) {
        WebSettings settings = webView.getSettings();

        // Enable Javascript
        settings.setJavaScriptEnabled(true);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Honeycomb+
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }

                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        settings.setAllowContentAccess(true);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);

            // HTML5 API flags
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setMediaPlaybackRequiresUserGesture(false);

        settings.setJavaScriptEnabled(true);

            // Remote inspection is turned on only in builds marked debuggable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                    && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                // Enable remote debugging via chrome://inspect
                WebView.setWebContentsDebuggingEnabled(true);

            }

            settings.setDomStorageEnabled(true);

            settings.setPluginState(WebSettings.PluginState.ON);

            webView.clearCache(true);
            webView.clearHistory();

            // This plain client is replaced by the one set in onCreate after this method returns.
            webView.setWebViewClient(new WebViewClient());
    }
}
