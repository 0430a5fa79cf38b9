/*
 * Lets the user choose a city from an alphabetically grouped list and returns the choice to the
 * caller. initData flattens the application's section-to-cities map into mCityList. It must run
 * before initView, which builds the adapter over that list together with the current city and the
 * hot cities. Touching a side-bar letter scrolls to that section. Tapping a row saves the name
 * locally, looks up its CityInfo through CityDao, stores it in the application, and finishes with
 * RESULT_OK and a "cityname" extra.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.dao.CityDao;
import com.quanoto.lib.adapter.SearchCityAdapter;
import com.quanoto.lib.bean.City;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.util.AndroidHelper;
import com.quanoto.lib.view.SideBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择城市的界面
 * 
 * */
public class SelectCityActivity extends BaseActivity {
	private SideBarView mCitySideBar;
	private ListView mSearchListView;
	private SearchCityAdapter mSearchCityAdapter;
	private ProgressDialog mProgressDialog;
	/**
	 * Filled once by initData in section order. The adapter is given this same list instance.
	 */
	private List<City> mCityList = new ArrayList<City>();
	private CityDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_city);

		ActionBar mActionBar = getActionBar(); // 创建标题布局
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(R.layout.action_bar_select_city);
		mActionBar.show();

		mProgressDialog = new ProgressDialog(this);

		dao = new CityDao();
		initData();
		initView(); // 获取控件 并设置城市数据
	}

	private void initView() {
		mSearchListView = (ListView) findViewById(R.id.city_list); // 查找listview控件
		mCitySideBar = (SideBarView) findViewById(R.id.city_sidebar); // 查找SideBarView控件

		mCitySideBar.setOnTouchingLetterChangedListener(new SideBarView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// The first character of the touched label picks the section. A found position is
				// shifted by the rows above the A-Z list (the current city and the hot cities).
				int position = mSearchCityAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {// 如果找到了对应数据
					position = position + mSearchCityAdapter.getCount() - mCityList.size();
					mSearchListView.setSelection(position);
				}
			}
		});

		// 设置城市列表中的item的点击事件
		mSearchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter item is a City, so this calls the private startActivity(City)
				// overload below, not Activity.startActivity(Intent).
				startActivity(mSearchCityAdapter.getItem(position));
			}
		});

		// 取得当前的城市
		CityInfo mCityInfo = JinHomeApplication.getInstance().getCityInfo();

		// 取得热点的城市
		List<CityInfo> mHotCityInfoList = JinHomeApplication.getInstance().getHotCities();

		mSearchCityAdapter = new SearchCityAdapter(this, mCityInfo, mHotCityInfoList, mCityList);
		mSearchListView.setAdapter(mSearchCityAdapter);

	}

	// 保存所选的城市并返回结果
	private void startActivity(City data) {
		String name = data.getCityInfo().getCityName();
		// 将选择后的名字保存在本地
		AndroidHelper.putCity(this, name);
		// The application's current city is replaced with whatever CityDao returns for the name
		// before the result is set.
		CityInfo cityinfo = dao.getCityByName(name);

		JinHomeApplication.getInstance().setCityInfo(cityinfo);
		Intent i = new Intent();
		i.putExtra("cityname", name);
		setResult(RESULT_OK, i);
		finish();
	}

	// 按首字母分组生成城市列表
	private void initData() {
		Map<String, List<CityInfo>> mMap = JinHomeApplication.getInstance().getMap();
		List<String> mSections = JinHomeApplication.getInstance().getSections();
		// If either the map or the section list is null, mCityList stays empty. Sections with no
		// map entry are skipped. For example, sections [A, B] with A to [a1] and B to [b1, b2]
		// yield City(A,a1), City(B,b1), City(B,b2).
		if ((mMap != null) && (mSections != null)) {
			for (String name : mSections) {
				List<CityInfo> infoList = mMap.get(name);
				if (infoList != null) {
					for (CityInfo city : infoList) {
						mCityList.add(new City(name, city));
					}
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}
		return true;
	}
}
