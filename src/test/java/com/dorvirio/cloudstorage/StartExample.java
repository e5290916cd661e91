/*
 * Runs one ConfigPlugins call chosen on the command line against the app as launched, printing
 * what came of it. start opens the launch activity, sends the action and arguments through
 * PageScript, prints the callback and latest toast, then opens any activity that call started and
 * prints the URL its first WebView loaded.
 */
package com.dorvirio.cloudstorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example (README), kept out of the normal test run: Robolectric plays Android, which
 * starts the launcher activity, and the page's script, which sends one ConfigPlugins call:
 * mvn -q test -Dtest=StartExample -Daction=Toast '-Dargs=["hello"]'
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Activity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // The args property defaults to an empty JSON array, for actions that take no arguments.
        String answer = new PageScript(main).exec(System.getProperty("action"), System.getProperty("args", "[]"));
        System.out.println("callback: " + answer);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(main).getNextStartedActivity();
        if (started != null) {
            Activity next = open(started);
            System.out.println("started: " + next.getClass().getSimpleName()
                    + " loading " + shadowOf(webViewIn(next.getWindow().getDecorView())).getLastLoadedUrl());
        }
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The started class is found by name; asSubclass throws ClassCastException if it is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static WebView webViewIn(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth-first over children in order, so the first WebView in preorder wins; a view that
        // is neither a WebView nor a ViewGroup skips the loop and yields null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
