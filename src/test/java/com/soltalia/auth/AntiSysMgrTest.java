/*
 * Drives the real-name form and the minors' quit reminder through launched game screens, reading
 * dialogs and toasts from Robolectric's shadows. Helpers set the shadow clock, build IDs from a
 * birthday relative to today, fill and submit the form, and recognise the reminder. remindedAt
 * writes an ID into preferences as already verified, so the game skips the form. Dialog tracking
 * is global, so tests reset it before they need the next launch's dialog.
 */
package com.soltalia.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cml.cmlib.util.SPUtils;
import com.soltalia.xg.xx.MainActivity;
import com.soltalia.xg.xx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

/** Robolectric's clock stands in for System.currentTimeMillis in com.soltalia.auth. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.soltalia.auth")
public class AntiSysMgrTest {

    private static final String REMINDER = "请您退出游戏，好好休息！";

    /** An ID number whose holder was born the given years and days before today. */
    private static String idBornAgo(int years, int days) {
        // Today moved back by the years, then by the days, and formatted between fixed digits, so
        // each ID is 18 characters; a negative days value moves the birthday forward.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -years);
        birthday.add(Calendar.DATE, -days);
        return "110101" + new SimpleDateFormat("yyyyMMdd").format(birthday.getTime()) + "1234";
    }

    private static void setClock(int month, int day, int hour, int minute) {
        // GregorianCalendar takes a zero-based month, as the Calendar constants passed in are; the
        // fixed year keeps each case on the same weekday.
        SystemClock.setCurrentTimeMillis(new GregorianCalendar(2023, month, day, hour, minute).getTimeInMillis());
    }

    private static MainActivity startGame() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static boolean remindsToQuit(AlertDialog dialog) {
        // String.valueOf turns a missing message into text, and endsWith allows other text before
        // the reminder sentence.
        return dialog != null && dialog.isShowing() && String.valueOf(shadowOf(dialog).getMessage()).endsWith(REMINDER);
    }

    /**
     * Reuses one form, so each call replaces the previous name, ID and checkbox state; callers
     * read the outcome from the latest toast.
     */
    private static void commit(AlertDialog dialog, String name, String id, boolean agree) {
        ((EditText) dialog.findViewById(R.id.et_real_name_act_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_real_name_act_identity_num)).setText(id);
        ((CheckBox) dialog.findViewById(R.id.cb_real_name_agreement_check_box)).setChecked(agree);
        dialog.findViewById(R.id.btn_real_name_act_commit).performClick();
    }

    @Test
    public void realNameChecksInputThenExplainsAndChecks() {
        // A Saturday morning, when the play-time test expects a minor to be reminded, so passing
        // the check below should end in the reminder.
        setClock(Calendar.OCTOBER, 14, 10, 0);
        MainActivity game = startGame();
        AlertDialog realName = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(realName.findViewById(R.id.et_real_name_act_name));
        assertFalse(shadowOf(realName).isCancelable());

        String minor = idBornAgo(10, 0);
        // Rows are name, ID and the toast expected with the box ticked; a dot inside a name passes
        // while a trailing one fails, and an 18-character ID ending in Y is refused.
        String[][] rejected = {
                {"", minor, "姓名不能为空"},
                {"张三", "", "身份证号不能为空"},
                {"Tom", minor, "姓名格式不正确"},
                {"张三·", minor, "姓名格式不正确"},
                {"阿依·买买提", "1234567890123456", "请输入正确的身份证号码"},
                {"张三", "12345678901234567Y", "请输入正确的身份证号码"},
        };
        for (String[] input : rejected) {
            commit(realName, input[0], input[1], true);
            assertEquals(input[2], ShadowToast.getTextOfLatestToast());
        }
        commit(realName, "张三", minor, false);
        assertEquals("请勾选“同意用户隐私和保护策略”", ShadowToast.getTextOfLatestToast());
        assertFalse(AntiSysMgr.getInstance().isRealNameSuc(game));
        assertTrue(realName.isShowing());

        // Putting a lowercase x as the 18th character is accepted.
        commit(realName, "张三", minor.substring(0, 17) + "x", true);
        assertTrue(AntiSysMgr.getInstance().isRealNameSuc(game));
        assertEquals("实名认证成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(realName.isShowing());
        // Success swaps the form for a notice that can't be cancelled; the reminder appears only
        // after its button is pressed and queued main-thread work runs.
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(explanation).isCancelable());
        assertEquals("我知道了", explanation.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(remindsToQuit(ShadowAlertDialog.getLatestAlertDialog()));

        // A fresh launch skips the form, so the verified state outlived the screen.
        ShadowAlertDialog.reset();
        startGame();
        assertTrue(remindsToQuit(ShadowAlertDialog.getLatestAlertDialog()));
        assertNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_real_name_act_name));
    }

    /**
     * Whether a launch at this time with this ID stored shows the reminder; if it does, the
     * reminder must be non-cancelable and its button must finish the game.
     */
    private static boolean remindedAt(String id, int month, int day, int hour, int minute) {
        setClock(month, day, hour, minute);
        SPUtils.put(RuntimeEnvironment.getApplication(), "key_real_name_suc", id);
        ShadowAlertDialog.reset();
        MainActivity game = startGame();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (!remindsToQuit(dialog)) {
            return false;
        }
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
        return true;
    }

    @Test
    public void minorsAreToldToQuitOutsidePlayTime() {
        String minor = idBornAgo(10, 0);
        String adult = idBornAgo(30, 0);
        // The clock only moves forward, so the cases go in date order.
        assertTrue(remindedAt(minor, Calendar.OCTOBER, 2, 10, 0));   // 2023 weekday holiday
        assertTrue(remindedAt(minor, Calendar.OCTOBER, 7, 20, 30));  // 2023 make-up Saturday, any hour
        assertTrue(remindedAt(minor, Calendar.OCTOBER, 13, 10, 0));  // Friday
        assertFalse(remindedAt(minor, Calendar.OCTOBER, 13, 20, 30));
        assertFalse(remindedAt(adult, Calendar.OCTOBER, 14, 10, 0)); // plain Saturday
        assertTrue(remindedAt(minor, Calendar.OCTOBER, 14, 10, 0));
        assertFalse(remindedAt(minor, Calendar.OCTOBER, 14, 20, 30));
    }

    @Test
    public void ageCountsFromTheBirthdayInTheIdNumber() {
        // A 19th birthday today is not counted, but one tomorrow, or an 18th birthday today, is,
        // so the day in the ID matters as well as the year.
        assertFalse(YearUtil.isChildUnder18(idBornAgo(19, 0)));
        assertTrue(YearUtil.isChildUnder18(idBornAgo(19, -1)));
        assertTrue(YearUtil.isChildUnder18(idBornAgo(18, 0)));
    }
}
