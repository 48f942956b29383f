/*
 * Shows one bundled HTML lesson in a WebView, taking the file name, display name and type from its
 * arguments, and reports them to the hosting activity. The host must implement WebViewHost:
 * onAttach casts to it and onCreateView calls it. A splash image fades in while a page is below
 * 100 percent loaded and fades out when it reaches 100. The lesson name becomes the activity title
 * both when the view is created and on each onResume.
 */
package org.dalrera.toeflwordlist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class WebViewFragment extends Fragment {
    WebView webView;
    Context hostContext;
    public String lessonId;
    String lessonName;
    String lessonType;
    ProgressBar progressBar;
    Animation fadeInAnimation;
    Animation fadeOutAnimation;
    /**
     * Set in onAttach by casting the context; a host that does not implement WebViewHost makes
     * that cast throw ClassCastException.
     */
    WebViewHost host;

    public interface WebViewHost {
        void onDataReady(WebView webView, String data);
    }
    @Override
    public void onResume() {
        Log.d("WebViewFragment", "onResume");
        super.onResume();
        //change toolbar title to match the new lesson
        getActivity().setTitle(lessonName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        Log.d("WebViewFragment", "Inflate layout");

        View view = inflater.inflate(R.layout.fragment_web_view, viewGroup, false);
        hostContext = getActivity();
        webView = view.findViewById(R.id.AppWebView);

        WebSettings webSettings = webView.getSettings();
        // Wide viewport with overview mode fits the page to the screen width, and zoom works by
        // pinch gesture with the on-screen buttons hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // hide zoom controls
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        progressBar = view.findViewById(R.id.progressBarLesson);
        final ImageView splash = view.findViewById(R.id.imageViewSplash);
        splash.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        webView.setWebViewClient(new AppWebViewClient(hostContext, webView, progressBar));

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                Log.d("WebViewFragment", "setWebChromeClient onProgressChanged");
                // The fade-in starts only on an update below 100 while the splash is hidden, so
                // later updates during the same load do not restart it.
                if (progress < 100 && splash.getVisibility() == View.GONE) {
                    fadeInAnimation = AnimationUtils.loadAnimation(hostContext, R.anim.fade_in_view);
                    splash.setVisibility(View.VISIBLE);
                    fadeInAnimation.reset();
                    splash.startAnimation(fadeInAnimation);
                }
                progressBar.setProgress(progress);
                // At 100 the fade-out starts and the splash is set GONE at once, ready for the
                // next load to fade it in again.
                if (progress == 100) {
                    fadeOutAnimation = AnimationUtils.loadAnimation(hostContext, R.anim.fade_out_view);
                    fadeOutAnimation.reset();
                    splash.startAnimation(fadeOutAnimation);
                    splash.setVisibility(View.GONE);
                }

            }
        });
        webView.loadUrl("file:///android_asset/" + getArguments().getString("lesson") + ".html");
        // An alpha of 1 out of 255 leaves the background almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        lessonId = getArguments().getString("lesson");
        lessonType = getArguments().getString("lessonType");
        lessonName = getArguments().getString("lessonName");
        // A missing argument shows up as the text "null" in this comma-joined string, e.g.
        // "unit1,Unit 1,null".
        String data = lessonId + "," + lessonName + "," + lessonType;
        if (data != null && !data.isEmpty()) {
            sendDataToHost(webView, data);
        } else {
            sendDataToHost(webView, "");
        }
        //Set toolbar title
        getActivity().setTitle(lessonName);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        Log.d("WebViewFragment", "onAttach");
        super.onAttach(context);
        host = (WebViewHost) context;
    }

    public void sendDataToHost(WebView webView, String data) {
        Log.d("WebViewFragment", "passData" + data);
        host.onDataReady(webView, data);
    }
}
