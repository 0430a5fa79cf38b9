package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.fragment.NewHouseOrderFragment;
import com.quanoto.app.homemanager.fragment.RentalHouseOrderFragment;
import com.quanoto.app.homemanager.fragment.SecondHouseOrderFragment;
import com.quanoto.lib.jinmanager.activity.BaseActivity;

/**
 * 我的订单：新房、二手房、租房意向单，由顶部 my_order_rg 切换。
 */
public class MyOrderActivity extends BaseActivity {

	private Fragment mNewHouseOrderFragment;
	private Fragment mSecondHouseOrderFragment;
	private Fragment mRentalHouseOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.title_publish_order);

		RadioGroup orderGroup = (RadioGroup) findViewById(R.id.my_order_rg);
		orderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Fragment fragment = getOrderFragment(checkedId);
				if (fragment != null) {
					getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
				}
			}
		});
		orderGroup.check(R.id.new_house_order);
	}

	/**
	 * 选项对应的意向单片段
	 */
	private Fragment getOrderFragment(int checkedId) {
		switch (checkedId) {
		case R.id.new_house_order:
			if (mNewHouseOrderFragment == null) {
				mNewHouseOrderFragment = new NewHouseOrderFragment();
			}
			return mNewHouseOrderFragment;
		case R.id.second_house_order:
			if (mSecondHouseOrderFragment == null) {
				mSecondHouseOrderFragment = new SecondHouseOrderFragment();
			}
			return mSecondHouseOrderFragment;
		case R.id.rental_house_order:
			if (mRentalHouseOrderFragment == null) {
				mRentalHouseOrderFragment = new RentalHouseOrderFragment();
			}
			return mRentalHouseOrderFragment;
		}
		return null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
