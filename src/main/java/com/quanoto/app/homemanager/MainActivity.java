/*
 * Shows one tab fragment at a time in R.id.container, chosen by the bottom RadioGroup. Each tab's
 * fragment is made on its first selection and reused after that, and the first tab is shown by
 * checking its item in onCreate, which runs the same listener as a tap.
 */
package com.quanoto.app.homemanager;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.quanoto.app.homemanager.fragment.MineFragment;
import com.quanoto.app.homemanager.fragment.NewHouseFragment;
import com.quanoto.app.homemanager.fragment.PublishFragment;
import com.quanoto.app.homemanager.fragment.RentalFragment;
import com.quanoto.app.homemanager.fragment.SecondHandHouseFragment;

/**
 * 主页：底部切换新房、二手房、租房、发布、我的。
 * 各列表页的列表/地图片段保存在公开字段中，切换时复用。
 */
public class MainActivity extends Activity {

	public Fragment mMapFragment;
	public Fragment mHouseFragment;
	public Fragment mRentalMapFragment;
	public Fragment mRentalFragment;
	public Fragment mSecoundMapFragment;
	public Fragment mSecondHandHouseFragment;
	public Fragment mPublishFragment;
	public Fragment mMineFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		RadioGroup naviSwitcher = (RadioGroup) findViewById(R.id.navi_switcher);
		// Set before check() below so the initial selection also goes through this listener.
		naviSwitcher.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// An id with no case gives null, and the fragment already shown stays.
				Fragment fragment = getTabFragment(checkedId);
				if (fragment != null) {
					// replace detaches whatever the container holds, so only the selected tab is
					// attached; a reused fragment is attached again to the same container.
					getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
				}
			}
		});
		// Changing the checked item fires onCheckedChanged, which builds and shows
		// NewHouseFragment.
		naviSwitcher.check(R.id.navi_switcher_item_new_house);
	}

	/**
	 * 底部选项对应的片段
	 */
	private Fragment getTabFragment(int checkedId) {
		// Each fragment is created at most once per activity instance; later selections get the
		// same object, so its fields and state carry over between tab switches.
		switch (checkedId) {
		case R.id.navi_switcher_item_new_house:
			if (mHouseFragment == null) {
				mHouseFragment = new NewHouseFragment();
			}
			return mHouseFragment;
		case R.id.navi_switcher_item_secondhand_house:
			if (mSecondHandHouseFragment == null) {
				mSecondHandHouseFragment = new SecondHandHouseFragment();
			}
			return mSecondHandHouseFragment;
		case R.id.navi_switcher_item_rental:
			if (mRentalFragment == null) {
				mRentalFragment = new RentalFragment();
			}
			return mRentalFragment;
		case R.id.navi_switcher_item_publish:
			if (mPublishFragment == null) {
				mPublishFragment = new PublishFragment();
			}
			return mPublishFragment;
		case R.id.navi_switcher_item_mine:
			if (mMineFragment == null) {
				mMineFragment = new MineFragment();
			}
			return mMineFragment;
		}
		return null;
	}
}
