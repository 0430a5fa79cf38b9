package com.quanoto.app.homemanager.activity;

import android.content.ActivityNotFoundException;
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
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
		} catch (ActivityNotFoundException e) {
			// 没有可处理的应用市场，直接关闭
		}
		finish();
	}
}
