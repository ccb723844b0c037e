// Stand-in for com.cml.cmlib.util.PrivacyUtil (library not served by any reachable registry):
// the privacy-consent dialog the start screen shows on first launch.
package com.cml.cmlib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class PrivacyUtil {

    public interface OnPrivacyClickListener {
        void onClickCancel();

        void onClickAgree();
    }

    /** A dialog that can't be cancelled, linking to both addresses; its buttons call the listener. */
    public static void showPrivacyDialog2(Activity activity, String userAgreementUrl, String privacyUrl,
                                          final OnPrivacyClickListener listener) {
        TextView text = new TextView(activity);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(Html.fromHtml("请您阅读并同意<a href=\"" + userAgreementUrl + "\">《用户协议》</a>和<a href=\""
                + privacyUrl + "\">《隐私政策》</a>后开始游戏。", Html.FROM_HTML_MODE_LEGACY));
        text.setMovementMethod(LinkMovementMethod.getInstance());
        new AlertDialog.Builder(activity)
                .setTitle("用户协议和隐私政策")
                .setView(text)
                .setCancelable(false)
                .setPositiveButton("同意", (dialog, which) -> listener.onClickAgree())
                .setNegativeButton("不同意", (dialog, which) -> listener.onClickCancel())
                .show();
    }
}
