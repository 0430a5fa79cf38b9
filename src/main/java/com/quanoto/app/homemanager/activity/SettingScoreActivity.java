package com.quanoto.app.homemanager.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.quanoto.lib.jinmanager.activity.BaseActivity;

/**
 * 给我们评分：打开应用市场中本应用的页面，然后关闭。
 */
public class SettingScoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		finish();
	}
}
