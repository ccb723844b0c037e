package com.soltalia.xg.xx;

import android.app.Activity;

/**
 * Common base of the app's screens. They use only the platform Activity's members.
 */
public class BaseActivity extends Activity {
}
