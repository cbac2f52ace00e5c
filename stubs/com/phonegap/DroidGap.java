// Stand-in for PhoneGap's DroidGap activity: just the members that kantorpos calls.
package com.phonegap;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class DroidGap extends Activity {
    public WebView appView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appView = new WebView(this);
        setContentView(appView);
    }

    public void setIntegerProperty(String name, int value) {
        getIntent().putExtra(name, value);
    }

    /**
     * Loads the URL straight into the WebView, unlike PhoneGap's DroidGap, which also starts a
     * load timeout based on loadUrlTimeoutValue.
     */
    public void loadUrl(String url) {
        appView.loadUrl(url);
    }
}
