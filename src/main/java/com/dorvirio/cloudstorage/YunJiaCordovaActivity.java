package com.dorvirio.cloudstorage;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The second Cordova activity, which MainActivity hands over to (ConfigPlugins' startYunJiaCordovaActivity).
 */
public class YunJiaCordovaActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate reads config.xml and sets launchUrl, so it must run before loadUrl uses
        // it.
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
