package com.quanoto.app.homemanager.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.quanoto.app.homemanager.MainActivity;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.app.Constant;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页：首次启动时显示，从设置页打开（带 "setting"）时看完即返回。
 */
public class GuideActivity extends BaseActivity {

	private List<View> mPages = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		View lastPage = getLayoutInflater().inflate(R.layout.guide_last_page, null);
		lastPage.findViewById(R.id.start_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				start();
			}
		});
		mPages.add(lastPage);

		ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mPages.get(position));
				return mPages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	private void start() {
		if (getIntent().getStringExtra("setting") == null) {
			getSharedPreferences(Constant.USER_FIRST_LOGIN, Context.MODE_PRIVATE).edit()
					.putBoolean(Constant.USER_FIRST_LOGIN, true).commit();
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
