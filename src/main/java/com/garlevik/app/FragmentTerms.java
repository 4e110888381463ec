/*
 * Loads one fixed web page into a WebView when the fragment's view is built. The layout is
 * inflated, built-in zoom controls and JavaScript are turned on, a WebViewClient is attached, and
 * the load starts before the view is returned.
 */
package com.garlevik.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.garlevik.app.helper.ConnectionDetector;

public class FragmentTerms extends Fragment {
    View view;
    Context context;
    WebView wv;
    ConnectionDetector connectionDetector;
    String TAG = "FragmentTerms";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_terms, container, false);
        context = getActivity();
        connectionDetector = new ConnectionDetector(context);

        wv = view.findViewById(R.id.wv);

        WebSettings webSetting = wv.getSettings();
        webSetting.setBuiltInZoomControls(true);
        webSetting.setJavaScriptEnabled(true);

        // Attaching any WebViewClient keeps link taps inside this WebView rather than handing them
        // to another app.
        wv.setWebViewClient(new FragmentTerms.WebViewClient());
        wv.loadUrl("https://api.streaming.example/");

        return view;
    }

    private class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base method returns false, so each link loads in place.
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
