/*
 * Activity base class that locks every subclass screen to portrait.
 */
package com.quanoto.lib.jinmanager.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * <pre>
 *     @desc : Activity基类
 * </pre>
 */

public class BaseActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses get the portrait lock by calling super.onCreate, which Android requires
        // anyway.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
