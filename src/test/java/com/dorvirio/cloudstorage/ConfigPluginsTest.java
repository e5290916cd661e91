/*
 * Drives ConfigPlugins actions through the page's prompt bridge on a Robolectric MainActivity,
 * checking the callback message, latest toast, next started activity and finishing flag each
 * action leaves. The @Before step builds a fresh activity and PageScript for every test.
 */
package com.dorvirio.cloudstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConfigPluginsTest {
    /**
     * Text the plugin toasts and returns as its error for a rejected argument.
     */
    private static final String BAD_ARGUMENT = "传入参数有误";

    private Activity main;
    private PageScript page;

    @Before
    public void startMainActivity() {
        main = Robolectric.setupActivity(MainActivity.class);
        page = new PageScript(main);
    }

    @Test
    public void toastShowsTheTextOrTheArgumentError() {
        assertEquals(PageScript.SUCCESS, page.exec("Toast", "[\"saved\"]"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // An empty string counts as a bad argument: the call still answers success, but the toast
        // shows the argument error instead.
        assertEquals(PageScript.SUCCESS, page.exec("Toast", "[\"\"]"));
        assertEquals(BAD_ARGUMENT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitFinishesTheActivityAndEndsTheProcess() {
        // Starts at -1 so that reading 0 afterwards proves the exit hook ran with status 0.
        final int[] status = {-1};
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission check, including the one made when the previous
            // manager is put back.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                // Throwing refuses the exit, so the test process keeps running after the status is
                // recorded.
                throw new SecurityException("exit " + code);
            }
        });
        try {
            page.exec("exit", "[]");
        } finally {
            // Restored even if exec throws, so later tests run under the previous manager.
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
        assertEquals(0, status[0]);
    }

    @Test
    public void previewWebStartsThePreviewWithUrlAndWatermark() {
        assertEquals(PageScript.SUCCESS, page.exec("previewWeb", "[\"https://example.com/doc\",\"Ann\"]"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewWebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://example.com/doc", intent.getStringExtra("url"));
        assertEquals("Ann", intent.getStringExtra("watermarkTxt"));

        // Without a second argument the watermark extra is an empty string.
        assertEquals(PageScript.SUCCESS, page.exec("previewWeb", "[\"https://example.com/doc\"]"));
        assertEquals("", shadowOf(main).getNextStartedActivity().getStringExtra("watermarkTxt"));

        // An empty URL is rejected: error callback, the argument-error toast, and no activity
        // started.
        assertEquals(PageScript.error(BAD_ARGUMENT), page.exec("previewWeb", "[\"\",\"Ann\"]"));
        assertEquals(BAD_ARGUMENT, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void startYunJiaCordovaActivityHandsOverOnlyFromMainActivity() {
        assertEquals(PageScript.SUCCESS, page.exec("startYunJiaCordovaActivity", "[]"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(YunJiaCordovaActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(main.isFinishing());

        Activity second = Robolectric.buildActivity(YunJiaCordovaActivity.class, intent).setup().get();
        // From the second activity the same action still answers success but starts nothing.
        assertEquals(PageScript.SUCCESS, new PageScript(second).exec("startYunJiaCordovaActivity", "[]"));
        assertNull(shadowOf(second).getNextStartedActivity());
    }

    @Test
    public void unknownActionOnMainActivityAnswersError() {
        assertEquals(PageScript.error("error"), page.exec("share", "[]"));
    }
}
