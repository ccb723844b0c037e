/*
 * Checks the launcher screen: on first launch it shows a consent dialog and moves on to the game
 * screen once the user agrees, remembering that choice for later launches, and it lays out an age
 * icon and health advice. launch builds and starts the activity. assertStartedGame confirms the
 * next started activity is the game screen and the launcher is finishing, and it returns that
 * intent so a test can build the game from it.
 */
package com.soltalia.xg.xx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltalia.auth.AntiSysMgr;
import com.soltalia.data.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static StartActivity launch() {
        return Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private static Intent assertStartedGame(Activity start) {
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchAsksForConsentUntilAgreed() {
        StartActivity first = launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        Spanned text = (Spanned) ((TextView) shadowOf(dialog).getView()).getText();
        // Converting the text back to HTML exposes the link targets, so both addresses must appear
        // as links; the HTML doubles as the failure message.
        String links = Html.toHtml(text, Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE);
        assertTrue(links, links.contains(Constants.userAgreementUrl) && links.contains(Constants.privacyUrl));

        // Refusing closes the launcher without starting anything and stores no consent, so the
        // next launch asks again.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        StartActivity second = launch();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != dialog && again.isShowing());
        again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertStartedGame(second);

        StartActivity third = launch();
        // No newer dialog than the agreed one appears, so consent was remembered and the launcher
        // goes straight on.
        assertSame(again, ShadowAlertDialog.getLatestAlertDialog());
        // Walks on to the game screen the launcher started, as Android would.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, assertStartedGame(third)).setup().get();
        // Dialog tracking was not reset, so the latest dialog is the game's real-name form, shown
        // on the game's first launch.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_real_name_act_name).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(shadowOf(game.getWebView()).getLastLoadedUrl().startsWith("file:///android_asset/tt/552.html"));
    }

    @Test
    public void showsAgeIconAndHealthAdvice() {
        StartActivity start = launch();
        ViewGroup content = start.findViewById(android.R.id.content);
        // The content view holds three children: index 1 wraps the age icon, and index 2 starts
        // with the advice text.
        assertEquals(3, content.getChildCount());
        ImageView icon = (ImageView) ((ViewGroup) content.getChildAt(1)).getChildAt(0);
        assertTrue(icon.getBackground() != null);
        TextView advice = (TextView) ((LinearLayout) content.getChildAt(2)).getChildAt(0);
        assertTrue(advice.getText().toString().contains("适度游戏益脑"));

        // The same manager also places the age icon into a game layout, as its first child pinned
        // to the bottom.
        RelativeLayout gameRoot = new RelativeLayout(start);
        AntiSysMgr.getInstance().createAntiIcon(start, gameRoot);
        ImageView gameIcon = (ImageView) gameRoot.getChildAt(0);
        assertTrue(gameIcon.getBackground() != null);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gameIcon.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
    }
}
