package com.dorvirio.cloudstorage;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The launcher activity: a Cordova activity that loads the start page named in config.xml.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate reads config.xml and sets launchUrl, so it must run before loadUrl uses
        // it.
        super.onCreate(savedInstanceState);
        // Set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
