package com.dorvirio.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class PreviewWebActivityTest {
    private static final String URL = "https://example.com/doc";

    private ActivityController<PreviewWebActivity> preview;

    /** Opens the preview as the page's previewWeb call does and finishes loading the page. */
    private ShadowWebView openAndFinishLoading(String watermark) {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        new PageScript(main).exec("previewWeb", "[\"" + URL + "\",\"" + watermark + "\"]");
        preview = Robolectric.buildActivity(PreviewWebActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        WebView engineView = (WebView) ((com.tencent.smtt.sdk.WebView) preview.get().findViewById(R.id.preview_web)).getView();
        ShadowWebView engine = shadowOf(engineView);
        assertEquals(URL, engine.getLastLoadedUrl());
        engine.getWebViewClient().onPageFinished(engineView, URL);
        assertEquals("javascript:document.getElementById('sidebar').remove()", engine.getLastLoadedUrl());
        return engine;
    }

    @Test
    public void previewLoadsTheUrlAndWatermarksEachPage() {
        ShadowWebView engine = openAndFinishLoading("Ann\\u0027s");
        assertTrue(engine.getLastEvaluatedJavascript().contains("text: 'Ann\\'s'"));
        assertEquals(Color.parseColor("#44474d"), preview.get().getWindow().getStatusBarColor());
        assertTrue(engine.wasOnResumeCalled());
        preview.pause();
        assertTrue(engine.wasOnPauseCalled());

        preview.get().findViewById(R.id.ivLeft).performClick();
        assertTrue(preview.get().isFinishing());
    }

    @Test
    public void whitespaceOnlyWatermarkRunsNoScript() {
        assertNull(openAndFinishLoading("  ").getLastEvaluatedJavascript());
    }
}
