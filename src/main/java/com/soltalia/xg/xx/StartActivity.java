/*
 * Runs the launch screen: it sets up AntiSysMgr's icon and game tip, then on first launch shows
 * the agreement and privacy dialog with the Constants addresses, and otherwise goes straight on.
 * Agreeing stores a flag in shared preferences and moves to MainActivity; cancelling finishes this
 * screen. hasHandleJump lets at most one jump happen, whether it comes from the direct path or
 * from a JumpHandler message.
 */
package com.soltalia.xg.xx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cml.cmlib.util.PrivacyUtil;
import com.cml.cmlib.util.SPUtils;
import com.soltalia.auth.AntiSysMgr;
import com.soltalia.data.Constants;

public class StartActivity extends BaseActivity {

  private  Handler mHandler;
  private Runnable runnable;
  private int runTime = 0;
  private int maxRunTime = 10;
  private boolean runStop = false;



  /**
   * Handles jump messages on the main thread: MSG_JUMP_TO_MAIN opens the game screen,
   * MSG_JUMP_TO_H5 only finishes this screen.
   */
  private JumpHandler jumpHandler = new JumpHandler(Looper.getMainLooper());
  private final int MSG_JUMP_TO_MAIN = 1000;
  private final int MSG_JUMP_TO_H5 = 2000;

  boolean hasHandleJump = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_start);

    AntiSysMgr.getInstance().createAntiIcon(this);
    AntiSysMgr.getInstance().showGameTip(this);

    //判断用户是否同意用户协议和隐私协议
    Object isFirstEnterApp = SPUtils.get(StartActivity.this,"SP_IS_FIRST_ENTER_APP","");
    // The default passed to SPUtils.get marks the key as never stored; only in that case is the
    // privacy dialog shown.
    if(isFirstEnterApp == ""){
      PrivacyUtil.showPrivacyDialog2(StartActivity.this, Constants.userAgreementUrl, Constants.privacyUrl, new PrivacyUtil.OnPrivacyClickListener() {
        @Override
        public void onClickCancel() {
          finish();
        }

        @Override
        public void onClickAgree() {
          // The flag is written before moving on, so later launches skip the dialog and take the
          // else branch.
          SPUtils.put(StartActivity.this,"SP_IS_FIRST_ENTER_APP","agree");
          CheckPermissions();
        }
      });
    }else{
      CheckPermissions();
    }
  }

  /**
   * Requests no permissions; it just jumps straight to MainActivity.
   */
  private void CheckPermissions() {
    jumpToMainActivity();
  }

  @Override
  public void onResume() {
    super.onResume();

  }

  @Override
  public void onPause() {
    super.onPause();
  }


  //从启动页进入游戏页面
  private void jumpToMainActivity(){
    // Once set, the flag makes both jump methods return without acting, so a second trigger cannot
    // start MainActivity twice or finish again.
    if (!hasHandleJump) {
      hasHandleJump = true;
      startActivity(new Intent(this, MainActivity.class));
      // Finishing removes the start screen from the back stack, so pressing back in MainActivity
      // does not return here.
      finish();
    }
  }

  //结束启动页
  private void jumpToH5Activity(){
    if (!hasHandleJump) {
      hasHandleJump = true;
      // Ends the start screen without starting any other activity.
      finish();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

  }

  private class JumpHandler extends Handler {
    public JumpHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      // Dispatches on the message code; any other code is ignored.
      if (msg.what == MSG_JUMP_TO_MAIN) {
        jumpToMainActivity();
      } else if (msg.what == MSG_JUMP_TO_H5){
        jumpToH5Activity();
      }
    }
  }
}
