/*
 * Checks the start path end to end: the application class and its download setting, the launcher
 * activity, the start page its WebView loads, and one Toast call answered over the bridge.
 */
package com.dorvirio.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheAppAndThePageReachesThePlugin() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof YunjiaApplication);
        assertTrue(QbSdk.getDownloadWithoutWifi());
        assertEquals(MainActivity.class.getName(), app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // 100 is the same view id PageScript looks up for the bridge's WebView.
        WebView webView = activity.findViewById(100);
        assertEquals(PageScript.START_PAGE, shadowOf(webView).getLastLoadedUrl());
        // A Toast call answering SUCCESS shows the page's script reaches the plugin.
        assertEquals(PageScript.SUCCESS, new PageScript(activity).exec("Toast", "[\"hello\"]"));
    }
}
