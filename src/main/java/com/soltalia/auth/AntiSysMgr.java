/*
 * Runs a minor-protection flow for a game activity. A real-name dialog collects a name and ID
 * number and stores the ID through SPUtils, and that stored ID later decides whether the player is
 * under age and outside the allowed play hours. init is the entry point. With a stored ID it goes
 * straight to the play-time check; otherwise it chains the real-name dialog, the explanation
 * dialog and then the play-time check through OnRealNameClickListener callbacks. The ID stored
 * under key_real_name_suc is the only state shared between calls and across launches, and separate
 * helpers add a corner icon or a tip banner over the activity's views.
 */
package com.soltalia.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cml.cmlib.util.SPUtils;
import com.soltalia.xg.xx.R;

import java.util.Calendar;

/**
 * Lazily created singleton with no per-activity fields, so one instance serves any Activity passed
 * to its methods.
 */
public class AntiSysMgr {

    private static AntiSysMgr instance;
    /**
     * Preference key for the verified ID number; a non-empty value stored here is what counts as
     * verified.
     */
    private String key_real_name_suc = "key_real_name_suc";

    public static AntiSysMgr getInstance() {
        if (instance == null) {
            instance = new AntiSysMgr();
        }
        return instance;
    }

    /**
     * 初始化游戏防沉迷
     *
     * @param activity      当前游戏的主 activity
     * @param hideCloseView true 隐藏取消按钮， false 不隐藏
     */
    public void init(Activity activity, boolean hideCloseView) {
        // Verification is kept in preferences, so on later launches only the play-time check runs
        // and the real-name dialog is skipped.
        if (isRealNameSuc(activity)) {
            //请弹出防沉迷提示弹窗（第二次进入游戏，不弹出实名认证弹框，直接弹出防沉迷提示弹框）。
            showAntiTipDlg(activity);
        } else {
            //请弹出实名认证弹窗。
              showRealName(activity, hideCloseView, new OnRealNameClickListener() {
                @Override
                public void onCommitSuccess() {
                    //实名认证成功后，立即弹出防沉迷说明弹框，点击“我知道了”后再检查是否需要防沉迷提醒。
                    showAntiExplainDlg(activity, new OnRealNameClickListener() {
                        @Override
                        public void onCommitSuccess() {

                        }

                        @Override
                        public void onClickCancel() {
                            // The explanation dialog reports its button through onClickCancel, so
                            // the play-time check runs only after the player acknowledges the
                            // explanation.
                            showAntiTipDlg(activity);
                        }
                    });
                }

                // Closing the real-name dialog without verifying stores nothing, so the next init
                // shows it again.
                @Override
                public void onClickCancel() {

                }
            });
        }
    }


    /**
     * 显示游戏实名认证
     *
     * @param activity      当前游戏的主 activity
     * @param hideCloseView true隐藏取消按钮，false 不隐藏
     * @param realNameListener  实名认证回调
     */
    public void showRealName(Activity activity, boolean hideCloseView, OnRealNameClickListener realNameListener) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        // The dialog is shown before its window is customised, so the custom layout set below
        // replaces the content the dialog installs when it is shown.
        alertDialog.show();
        // The back key and outside taps are disabled, so only the layout's buttons can close the
        // dialog.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        if (window != null) {
            window.setContentView(R.layout.pop_window_custom_real_name);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // This assignment replaces every existing window flag with dim-behind alone, and a
            // dimAmount of 0.5 darkens the screen behind the dialog by half.
            params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.dimAmount = 0.5f;
            window.setAttributes(params);

            CheckBox checkBox = window.findViewById(R.id.cb_real_name_agreement_check_box);
            EditText etName = window.findViewById(R.id.et_real_name_act_name);
            EditText etId = window.findViewById(R.id.et_real_name_act_identity_num);
            TextView privacyTextView = window.findViewById(R.id.tx_real_name_act_agreement);
            Button btnBack = window.findViewById(R.id.btn_real_name_act_back);

            // 设置默认关闭按钮显示
            if (hideCloseView) {
                // With the back button hidden and cancelling disabled, passing verification is the
                // only way to close this dialog.
                btnBack.setVisibility(View.GONE);
            } else {
                btnBack.setVisibility(View.VISIBLE);
            }

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs; in init the cancel
                    // callback does nothing, so no further dialog follows.
                    alertDialog.dismiss();// 关闭弹框窗口
                    if (realNameListener != null) {
                        realNameListener.onClickCancel();
                    }
                }
            });
            // 实名认证
            Button btnCommit = window.findViewById(R.id.btn_real_name_act_commit);
            btnCommit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 检查名字
                    String name = etName.getText().toString().trim();
                    // Checks run in a fixed order: empty name, empty ID, name format, ID format,
                    // then the agreement box. Each stops at the first failure with a toast and
                    // leaves the dialog open for correction.
                    if (TextUtils.isEmpty(name)) {
                        showToast(activity, "姓名不能为空");
                        return;
                    }
                    // 检查身份证号
                    String idNumber = etId.getText().toString().trim();
                    if (TextUtils.isEmpty(idNumber)) {
                        showToast(activity, "身份证号不能为空");
                        return;
                    }
                    if (!isLegalName(name)) {
                        showToast(activity, "姓名格式不正确");
                        return;
                    }
                    if (!isLegalId(idNumber)) {
                        showToast(activity, "请输入正确的身份证号码");
                        return;
                    }
                    // 检查是否勾选隐私协议
                    if (!checkBox.isChecked()) {
                        showToast(activity, "请勾选“同意用户隐私和保护策略”");
                        return;
                    }

                    // 保存身份证号，表示实名成功
                    SPUtils.put(activity, key_real_name_suc, idNumber);
                    // The ID written just above is the only record of success; isRealNameSuc reads
                    // it back, and showAntiTipDlg derives the age from it. The callback runs while
                    // this dialog is still showing, and the dialog is dismissed last.
                    if(realNameListener!=null){
                        realNameListener.onCommitSuccess();
                    }
                    showToast(activity, "实名认证成功！");
                    alertDialog.dismiss();// 关闭弹框窗口
                }
            });
            // 隐私保护协议
            privacyTextView.setOnClickListener(new View.OnClickListener() {
                // Tapping the agreement text has no effect; on commit only the checkbox state is
                // checked.
                @Override
                public void onClick(View v) {
                    // 点击暂不处理
                }
            });
        }
    }

    /**
     * 是否合法名字
     */
    private boolean isLegalName(String name) {
        // Only characters in the range U+4E00 to U+9FA5 are accepted. If a middle dot is present,
        // exactly one dot must separate two non-empty runs, so a leading dot or two dots fail.
        String regName = "^[\\u4e00-\\u9fa5]+$";
        if (name.contains("·") || name.contains("•")) {
            regName = "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";
        }
        return name.matches(regName);
    }

    /**
     * 是否合法身份证
     */
    private boolean isLegalId(String id) {
        // Upper-casing lets a lower-case x in the last place pass. Only length and character set
        // are checked: either 15 digits, or 17 digits followed by a digit or X.
        id = id.toUpperCase();
        return id.matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)");
    }

    /**
     * 弹框提醒
     */
    private void showToast(Activity activity, String tip) {
        // A null activity shows nothing. Posting through runOnUiThread lets this method be called
        // from any thread.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, tip, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * 判断是否实名成功
     *
     * @param activity 应用上下文
     * @return true 已实名， false 未实名
     */
    public boolean isRealNameSuc(Activity activity) {
        // The empty default means never verified, and any non-empty stored string counts as
        // verified without being validated again.
        String idNumber = (String) SPUtils.get(activity, key_real_name_suc, "");
        if (TextUtils.isEmpty(idNumber)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 弹框防沉迷提醒
     *
     * @param activity 游戏上下文对象
     */
    private void showAntiTipDlg(Activity activity) {
        // Reads the ID saved by the real-name dialog; without one there is no age to check, so
        // nothing is shown.
        String idNumber = (String) SPUtils.get(activity, key_real_name_suc, "");
        if (TextUtils.isEmpty(idNumber)) return;

        // isChildUnder18 counts an age of exactly 18 as under age, so an 18-year-old is also
        // checked.
        boolean isChildUnderAge = YearUtil.isChildUnder18(idNumber);
        if (isChildUnderAge) {
            // 是否不是工作日
            boolean isNotWorkDay = !WorkDateUtil.getInstance().isWorkDay();
            // 当前时间是否处于弹出提示的时间范围
            boolean isAtTime = WorkDateUtil.getInstance().isAtAntiTime();
            // 是否为可游戏日（周五、周六、周日及法定节假日，调休工作日除外）
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // A play day is any non-work day or any Friday. A Saturday listed as a make-up workday
            // is therefore not a play day, because isWorkDay returns true for it.
            boolean isPlayDay = isNotWorkDay || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
            //非可游戏日全天、可游戏日20时至21时以外，弹出防沉迷提示
            if (isChildUnderAge && (!isPlayDay || isAtTime)) {
                //请弹框提示（该提示不可取消，只能退出游戏）
                AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
                // Shown on a non-play day at any hour, or on a play day outside the 20:00 to 21:00
                // window. For example, Friday at 20:30 gives isPlayDay true and isAtTime false, so
                // nothing is shown, while Friday at 10:00 shows the dialog.
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.setTitle("防沉迷提醒");
                alertDialog.setMessage("为防止未成年人沉迷网络，根据相关规定和要求：未满18周岁仅能在周五、周六、周日及法定节假日每日20时至21时玩游戏。请您退出游戏，好好休息！");
                //只能退出游戏
                alertDialog.setButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog cannot be cancelled, so finishing the activity is the only
                        // way past it.
                        dialog.dismiss();
                        if(activity!=null)
                            activity.finish();
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * 弹框防沉迷说明
     *
     * @param activity 游戏上下文对象
     */
    public void showAntiExplainDlg(Activity activity, OnRealNameClickListener realNameListener) {
        //请弹框提示（该提示不可通过返回键或点击外部取消）
        AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
       // The back key and outside taps are disabled, so the dialog closes through its button, and
       // that button's callback runs first.
       alertDialog.setCancelable(false);
       alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setTitle("防沉迷提醒");
        alertDialog.setMessage("为防止未成年人沉迷网络，根据相关规定和要求：未满18周岁仅能在周五、周六、周日及法定节假日每日20时至21时玩游戏。");
        //点击后通知回调并关闭弹框
        alertDialog.setButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (realNameListener != null) {
                    // The acknowledgement is reported through onClickCancel, not onCommitSuccess,
                    // and init relies on this to start the play-time check.
                    realNameListener.onClickCancel();
                }
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 角标
     */
    public void createAntiIcon(Activity activity) {
        // The overlay is added to the activity's content FrameLayout; if that view is not found,
        // nothing is added.
        FrameLayout contentContainer = activity.findViewById(android.R.id.content);
        if (contentContainer != null) {
            FrameLayout frameLayout = new FrameLayout(activity);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            contentContainer.addView(frameLayout);

            ImageView imageView = new ImageView(activity);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)));
            // 添加背景logo
            Drawable drawable = activity.getDrawable(R.drawable.anti_icon);
            imageView.setBackground(drawable);
            // 添加到FrameLayout
            frameLayout.addView(imageView);
            // 设置角标在右下角
            FrameLayout.LayoutParams iconLayoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
            // Margins are raw pixels, so the visible gap changes with screen density; the same
            // params object is then also applied to the overlay FrameLayout.
            iconLayoutParams.rightMargin = 15;
            iconLayoutParams.bottomMargin = 15;
            iconLayoutParams.gravity = Gravity.BOTTOM | Gravity.END;
            frameLayout.setLayoutParams(iconLayoutParams);
        }
    }

    /**
     * 角标，入口
     *
     * @param activity
     * @param gameRootLayout 游戏根布局
     */
    public void createAntiIcon(Activity activity, RelativeLayout gameRootLayout) {
        // A null root layout adds nothing, and each call adds another icon.
        if (gameRootLayout != null) {
            ImageView imageView = new ImageView(activity);
            // 添加背景logo
            Drawable drawable = activity.getDrawable(R.drawable.anti_icon);
            imageView.setBackground(drawable);
            // 设置角标在右下角
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Bottom and end alignment place the icon in the corner. END follows the layout
            // direction, while rightMargin always applies to the physical right side.
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            iconLayoutParams.rightMargin = 15;
            iconLayoutParams.bottomMargin = 15;
            // 添加到游戏根布局
            gameRootLayout.addView(imageView, iconLayoutParams);
        }
    }

    /**
     * 游戏忠告tip
     */
    public void showGameTip(Activity activity) {
        FrameLayout contentContainer = activity.findViewById(android.R.id.content);
        if (contentContainer != null) {
            LayoutInflater layoutInflater = LayoutInflater.from(activity);
            if (layoutInflater != null) {
                // The layout is inflated with a null parent, so its root layout params are
                // dropped. They are set explicitly here: full width, wrapped height and a top
                // margin of 200 pixels.
                LinearLayout tipLinearLayout = (LinearLayout) layoutInflater.inflate(R.layout.ll_gametip, null);
                LinearLayout.LayoutParams layoutParamsTip = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParamsTip.topMargin = 200;
                tipLinearLayout.setLayoutParams(layoutParamsTip);
                contentContainer.addView(tipLinearLayout);
            }
        }
    }

}
