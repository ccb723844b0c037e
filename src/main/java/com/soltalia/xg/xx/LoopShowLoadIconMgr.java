/*
 * Keeps one lazily created shared holder for an activity, an icon layout and a scheduled executor.
 * Destroy shuts the executor down, drops every reference and clears the shared instance, so the
 * next getInstance call builds a new one.
 */
package com.soltalia.xg.xx;

import android.app.Activity;
import android.widget.RelativeLayout;

import java.util.concurrent.ScheduledThreadPoolExecutor;

public class LoopShowLoadIconMgr {

    public static LoopShowLoadIconMgr Ins = null;

    public Activity activity = null;

    public RelativeLayout iconLayout = null;

    public ScheduledThreadPoolExecutor executor = null;


    //单例模式
    public static LoopShowLoadIconMgr getInstance(){
        if (Ins==null) {
            Ins = new LoopShowLoadIconMgr();
        }
        return Ins;
    }

    public final void stopExecutor(){
        if (executor!=null){
            // shutdown lets already queued tasks finish but accepts no new ones; nulling the field
            // turns a second stopExecutor call into a no-op.
            executor.shutdown();
            executor = null;
        }
    }

    public void Destroy(){
        stopExecutor();
        if (iconLayout!=null){

            iconLayout = null;
        }
        if(activity!=null){
            activity = null;
        }
        Ins = null;
    }


}
