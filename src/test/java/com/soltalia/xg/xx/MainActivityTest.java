/*
 * Checks the game screen's start-up, its page and the scripts it sends to the page, under
 * Robolectric. startedGame builds the activity, confirms no page exists yet, then advances the
 * main looper 500 ms so the delayed page setup runs. lastScript reads what the activity last
 * passed to the page's evaluateJavascript. Tests then drive lifecycle steps, the registered bridge
 * object or public methods, and compare that script.
 */
package com.soltalia.xg.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.concurrent.ScheduledThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The game screen, 500 ms after it started, with its page loaded. */
    private static ActivityController<MainActivity> startedGame() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Right after setup there is no page yet; it is created only once the looper clock moves.
        assertNull(controller.get().getWebView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    private static String lastScript(MainActivity game) {
        return shadowOf(game.getWebView()).getLastEvaluatedJavascript();
    }

    @Test
    public void withoutNetworkNoticeClosesGame() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows a blocking notice instead of starting the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("为了更好的体验游戏，请开启网络", shadowOf(notice).getMessage().toString());
        assertFalse(shadowOf(notice).isCancelable());
        // Pressing the button and running queued main-thread work must finish the screen.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void loadsGamePageAfterHalfASecond() {
        MainActivity game = startedGame().get();
        ShadowWebView web = shadowOf(game.getWebView());
        // The path is the bundled asset page, and the query carries a number after r= on each
        // load.
        assertTrue(web.getLastLoadedUrl().matches("file:///android_asset/tt/552\\.html\\?r=\\d+"));
        assertTrue(web.getJavascriptInterface("androidObj") instanceof MainActivity.JsBridge);
        // A background of 0 is fully transparent.
        assertEquals(0, web.getBackgroundColor());
        assertTrue(game.getWebView().getSettings().getJavaScriptEnabled());
        assertEquals(View.GONE, game.findViewById(R.id.mBtnUser).getVisibility());
    }

    @Test
    public void musicStopsOnPauseAndPlaysOnResume() {
        ActivityController<MainActivity> controller = startedGame();
        controller.pause();
        assertEquals("javascript:CloseMusic()", lastScript(controller.get()));
        controller.resume();
        assertEquals("javascript:OpenMusic()", lastScript(controller.get()));
    }

    @Test
    public void pageResetAndRestartRestartTheGame() {
        MainActivity game = startedGame().get();
        MainActivity.JsBridge bridge = (MainActivity.JsBridge) shadowOf(game.getWebView()).getJavascriptInterface("androidObj");
        bridge.reset("");
        assertEquals("javascript:androidToJS_RestartGame()", lastScript(game));
        // Stopping first changes the last script, so the second assertion shows that restart sent
        // the restart call itself rather than leaving the earlier one.
        game.StopGame();
        bridge.restart("");
        assertEquals("javascript:androidToJS_RestartGame()", lastScript(game));
    }

    @Test
    public void appResumesAndStopsThePage() {
        MainActivity game = startedGame().get();
        game.ResumeGame();
        assertEquals("javascript:androidToJS_ResumeGame()", lastScript(game));
        game.StopGame();
        assertEquals("javascript:androidToJS_StopGame()", lastScript(game));
    }

    @Test
    public void destroyReleasesWebViewAndIconManager() {
        ActivityController<MainActivity> controller = startedGame();
        ShadowWebView web = shadowOf(controller.get().getWebView());
        LoopShowLoadIconMgr old = LoopShowLoadIconMgr.getInstance();
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1);
        // The field is reachable from the same package; putting in a known executor lets the test
        // see it shut down on destroy.
        old.executor = executor;
        controller.pause().stop().destroy();
        assertTrue(web.wasDestroyCalled());
        assertNull(controller.get().getWebView());
        assertTrue(executor.isShutdown());
        // A different instance after destroy shows the singleton was dropped.
        assertNotSame(old, LoopShowLoadIconMgr.getInstance());
    }
}
