/*
 * Controls how a WebView shows pages as they load. The constructor hides both the WebView and its
 * progress bar, and each finished page fades the WebView back in and hides the bar. Every link the
 * user follows is loaded in the same WebView instead of being handed to another app.
 */
package org.dalrera.toeflwordlist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class AppWebViewClient extends WebViewClient {
    private ProgressBar progressBar;
    private Context context;

    public AppWebViewClient(Context context, WebView webView, ProgressBar progressBar) {
        Log.d("AppWebViewClient", "AppWebViewClient");
        this.progressBar = progressBar;
        this.context = context;
        // The WebView stays GONE until the first onPageFinished, so a half-drawn page is never
        // shown.
        webView.setVisibility(View.GONE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    private void animate(WebView mWebView) {
        Log.d("AppWebViewClient", "animate");
        Animation fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in_view);
        mWebView.startAnimation(fadeInAnimation);
    }


    @Override
    public void onPageFinished(WebView view, String url) {
        Log.d("AppWebViewClient", "onPageFinished");
        // Starts the fade-in before making the view visible, so the page appears through the
        // animation rather than appearing at once.
        animate(view);
        view.setVisibility(View.VISIBLE);
        super.onPageFinished(view, url);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returning true after loadUrl keeps navigation inside this WebView. This overload does not
     * hide the view first, so the current page stays on screen while the next one loads.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading @TargetApi Build.VERSION_CODES.N");
        view.loadUrl(request.getUrl().toString());
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.d("AppWebViewClient", "shouldOverrideUrlLoading");
        // Hiding the view here makes onPageFinished play the fade-in again for each link followed
        // through this overload.
        view.setVisibility(View.GONE);
        view.loadUrl(url);
        return true;
    }
}
