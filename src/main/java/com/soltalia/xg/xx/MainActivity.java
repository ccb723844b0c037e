/*
 * Hosts the game as a local HTML page in an X5 web view. onCreate runs AntiSysMgr init, offers an
 * exit dialog when there is no network, and loads the page half a second later. Lifecycle
 * callbacks and ResumeGame/StopGame call named JavaScript functions in the page, each behind a
 * null check, because webView is null until the delayed load runs and again after onDestroy. The
 * page calls back through JsBridge, which moves to the UI thread before asking the page to
 * restart.
 */
package com.soltalia.xg.xx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageButton;

import com.cml.cmlib.util.Utils;
import com.cml.cmlib.webview.X5WebView;
import com.soltalia.auth.AntiSysMgr;

public class MainActivity extends BaseActivity  {
    X5WebView webView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Removes saved fragment state from the restore bundle before super.onCreate reads it, so
        // no fragments are re-created from it.
        if (savedInstanceState != null) {
            Bundle data = savedInstanceState.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
            if (data != null) {
                data.remove("android:support:fragments");
            }
        }
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
        AntiSysMgr.getInstance().init(this, true);

        try {
            if(!Utils.isNetworkAvailable(this))
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so its only exit is the button, which dismisses
                // it and finishes the activity through ExitClickListener.
                builder.setTitle("温馨提示").setMessage("为了更好的体验游戏，请开启网络").setPositiveButton("确定", new ExitClickListener());
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        } catch (Exception ev) {
            ev.printStackTrace();
        }

        // Loading waits 500 ms; the isDestroyed check skips it if the activity has already closed,
        // for example after the no-network dialog's button was pressed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDestroyed()) loadGamePage();

            }
        }, 500);


        hideUserButton();
    }




    public class  ExitClickListener  implements DialogInterface.OnClickListener{
        @Override
        public void onClick(final DialogInterface dialog, final int which)
        {
            dialog.dismiss();
            MainActivity.this.finish();
        }
    }


    /**
     * 隐藏用户按钮
     */
    public final void hideUserButton()
    {
        ImageButton imageButton = findViewById(R.id.mBtnUser);
        imageButton.setVisibility(View.GONE);
    }

    /**
     * 加载游戏界面
     */
    public final void loadGamePage()
    {
        webView = findViewById(R.id.mWebView);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // Appending r with the current milliseconds gives each load a different URL, so a cached
        // copy of the page is not reused.
        webView.loadUrl("file:///android_asset/tt/552.html" + "?r=" + System.currentTimeMillis());
        // Page scripts reach JsBridge under the name androidObj.
        webView.addJavascriptInterface(new JsBridge(), "androidObj");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 页面暂停时关闭音乐
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.i("TAG", "onPause");
        if (webView!=null){
            // Pauses page audio whenever the activity leaves the foreground; onResume reverses it
            // with OpenMusic.
            webView.evaluateJavascript("javascript:CloseMusic()", null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("TAG", "onResume");
        // On the first onResume after onCreate the delayed load has not run yet, so this only
        // fires when the activity returns later.
        if (webView!=null){
            webView.evaluateJavascript("javascript:OpenMusic()", null);
        }
    }


    /**
     * 获取WebView
     */
    public X5WebView getWebView(){
        return webView;
    }

    /**
     * 通知H5恢复游戏
     */
    public void ResumeGame() {
        if (webView!=null){
            // The result callback is null, so whatever the JavaScript call returns is ignored.
            webView.evaluateJavascript("javascript:androidToJS_ResumeGame()", null);
        }
    }

    /**
     * 通知H5暂停游戏
     */
    public void StopGame(){
        if (webView!=null){
            webView.evaluateJavascript("javascript:androidToJS_StopGame()", null);
        }
    }

    /**
     * 销毁WebView并释放加载图标管理器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "onDestroy");
        // Destroying the view and nulling the field makes any later lifecycle callback or queued
        // bridge runnable skip its JavaScript call.
        if (webView != null){
            webView.destroy();
            webView = null;
        }
        // getInstance creates an instance if none exists, so this may build one only to destroy
        // it; either way the shared instance ends cleared.
        LoopShowLoadIconMgr.getInstance().Destroy();
    }

    public final void noop() {
    }

    /**
     * 与H5交互（web页面调用此处的函数）
     */
    public class JsBridge{
        /**
         * JavascriptInterface methods are called on a WebView background thread, so each one posts
         * its work to the UI thread with runOnUiThread; the args string is not read.
         */
        @JavascriptInterface
        public void reset(String args) {
            // reset and restart both end in the same androidToJS_RestartGame call.
            runOnUiThread(new ResetGameRunnable());
        }
        @JavascriptInterface
        public void restart(String args) {
            System.out.println("JS调用了Android的restart方法");

            runOnUiThread(new RestartGameRunnable());
        }

        // 让H5执行重启游戏操作的事件
        public class ResetGameRunnable implements Runnable{
            @Override
            public void run() {
                if (webView != null){
                    webView.evaluateJavascript("javascript:androidToJS_RestartGame()", null);
                }
            }
        }

        // 让H5执行重启游戏操作的事件
        public class RestartGameRunnable implements Runnable{

            @Override
            public void run() {
                if (webView != null){
                    webView.evaluateJavascript("javascript:androidToJS_RestartGame()", null);
                }
            }
        }

        /**
         * Makes the same page call as RestartGameRunnable.
         */
        public class RestartGameSecondRunnable implements Runnable{
            @Override
            public void run() {
                if (webView != null){
                    webView.evaluateJavascript("javascript:androidToJS_RestartGame()", null);
                }
            }
        }

        /**
         * Makes the same page call as RestartGameRunnable.
         */
        public class RestartGameAltRunnable implements  Runnable{
            @Override
            public void run() {
                if (webView != null){
                    webView.evaluateJavascript("javascript:androidToJS_RestartGame()", null);
                }
            }
        }
    }
}
