package com.dorvirio.cloudstorage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

/**
 * The page's script side of Cordova's prompt bridge, as cordova.js drives it: gap_init hands out
 * the bridge secret and gap runs a plugin action, answering with the encoded callback messages.
 */
final class PageScript {
    static final String START_PAGE = "file:///android_asset/www/index.html";
    /** The encoded callback message of callbackContext.success("success"). */
    static final String SUCCESS = encoded("S01 ConfigPlugins1 ssuccess");

    private final WebView webView;
    private final String secret;

    PageScript(Activity activity) {
        webView = activity.findViewById(100);
        // gap_init answers the bridge secret, and every later gap call must carry it.
        secret = prompt("", "gap_init:0");
    }

    String exec(String action, String argsJson) {
        return prompt(argsJson, "gap:[" + secret + ",\"ConfigPlugins\",\"" + action + "\",\"ConfigPlugins1\"]");
    }

    /** The encoded callback message of callbackContext.error(message). */
    static String error(String message) {
        return encoded("F09 ConfigPlugins1 s" + message);
    }

    private static String encoded(String message) {
        // For example, "S01 ConfigPlugins1 ssuccess" is 27 characters, so it is encoded as "27 S01
        // ConfigPlugins1 ssuccess".
        return message.length() + " " + message;
    }

    private String prompt(String message, String defaultValue) {
        final String[] answer = new String[1];
        // answer is read right after this call, so the prompt must be answered inside onJsPrompt;
        // otherwise exec returns null.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, START_PAGE, message, defaultValue,
                new JsPromptResult(result -> answer[0] = ((JsPromptResult) result).getStringResult()));
        return answer[0];
    }
}
