/*
 * Lets the user pick a community for a house listing. Results page into a pull-to-refresh
 * DragListView, either nearby to the current city's coordinates or matching the typed name. Each
 * edit of the search box switches mode and reloads from the start. Choosing a row, or publishing
 * the typed text, returns result code 2 with the name and finishes.
 */
package com.quanoto.app.homemanager.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.adapter.PublishCommunityAdapter;
import com.quanoto.lib.bean.AreaData;
import com.quanoto.lib.bean.CityInfo;
import com.quanoto.lib.jinmanager.activity.BaseActivity;
import com.quanoto.lib.server.PublishHouseClient;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.List;

public class PublishHouseCommunityActivity extends BaseActivity {
	private Button publish;
	private PublishHouseClient publishService;

	/* 文本搜索框输入 */
	private EditText edittext;
	/* listview显示数据 */
	private DragListView listview;
	/* 列表数据 */
	private List<AreaData> data;

	private PublishCommunityAdapter adapter;
	/**
	 * Neither of these two fields is read by the code in this class.
	 */
	private int visibleItemCount;
	private int visibleLastIndex = 0;
	/* 起始距离，每次加载都为0 */
	private String startDistance = "0";
	/** 判断是否为小区名称调接口，默认为非名称调接口 */
	private boolean isAreaName = false;
	/* 最近一次刷新请求的序号，用于丢弃过期的返回结果 */
	private int requestSeq = 0;
	/* key为输入小区名，cityID为当前选择的城市、经纬度 */
	private String mKey, mCityID, mLongitude, mLatitude;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_house_second_community);
		// 设置自定义ActionBar
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP);
		actionBar.setCustomView(R.layout.actionbar_with_back_no_options_menu);
		TextView title = (TextView) (this.findViewById(R.id.tv_title));
		title.setText(R.string.publish_select_community);
		// 显示Home图标
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.show();
		// 读取城市信息
		CityInfo cityInfo = JinHomeApplication.getInstance().getCityInfo();
		if (cityInfo != null) {
			mCityID = cityInfo.getCityId();
			mLongitude = String.valueOf(cityInfo.getLongitude());
			mLatitude = String.valueOf(cityInfo.getLatitude());
		}
		publishService = new PublishHouseClient(this);
		// initView must run first so listview and publish exist before the adapter and listeners
		// are attached; data must exist before the adapter wraps it.
		initView();

		data = new ArrayList<AreaData>();

		adapter = new PublishCommunityAdapter(getApplicationContext(), data);
		listview.setAdapter(adapter);
		listviewOnclick();
		loadData(true);
		listview.setXListViewListener(new DragListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				loadData(true);
			}

			@Override
			public void onLoadMore() {
				loadData(false);
			}
		});
	}

	private void initView() {
		edittext = (EditText) findViewById(R.id.edittext);
		listview = (DragListView) findViewById(R.id.listview);
		publish = (Button) findViewById(R.id.publish);

		edittext.addTextChangedListener(textWatcher);
		listview.setPullRefreshEnable(true);

	}

	/* 加载数据 */
	private void loadData(final boolean isRefreshData) {
		// Every request sends a start distance of "0", including load-more pages; only the offset
		// advances.
		startDistance = "0";
		final int seq = isRefreshData ? ++requestSeq : requestSeq;
		PublishHouseClient.OnAreaDataListCallBack mOnAreaDataListCallBack = new PublishHouseClient.OnAreaDataListCallBack() {

			@Override
			public void onReportSuccess(List<AreaData> response) {

				// The refresh or load-more indicator is stopped before the null check, so it also
				// stops when the response is null.
				if (isRefreshData) {
					// 下拉刷新数据
					listview.stopRefresh();
				} else {
					// 上拉加载更多
					listview.stopLoadMore();
				}

				if (response != null && seq == requestSeq) {
					if (isRefreshData) {
						// On refresh the old rows are replaced; on load-more the new page is
						// appended to them.
						data.clear();
					}
					// isAreaName is read when the reply arrives, so the publish button follows the
					// current search mode. It shows only while a name is typed.
					publish.setVisibility(isAreaName ? View.VISIBLE
							: View.GONE);
					data.addAll(response);
					adapter.notifyDataSetChanged();
					// 判断是否还能继续加载
					listview.setPullLoadEnable(response.size() > 0 ? true
							: false);
				}

			}

		};

		if (!isAreaName) {
			// The offset is 0 on refresh, otherwise the count already shown; with 20 rows listed,
			// load-more sends "20".
			publishService.getAreaNearby(mLongitude, mLatitude,
					String.valueOf(isRefreshData ? 0 : data.size()),
					startDistance, mOnAreaDataListCallBack);
		} else {
			publishService.getAreaName(mKey, mCityID,
					String.valueOf(isRefreshData ? 0 : data.size()),
					mOnAreaDataListCallBack);
		}
	}

	private void listviewOnclick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row is read through the parent's adapter at the clicked position, and a null
				// item is ignored without finishing.
				AreaData date = (AreaData) parent.getAdapter()
						.getItem(position);
				if (date != null) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("name", date.getDistrictName());
					bundle.putString("districtId", date.getDistrictId());
					intent.putExtras(bundle);
					// Result code 2 carries both "name" and "districtId" back to the caller.
					setResult(2, intent);
					PublishHouseCommunityActivity.this.finish();
				}
			}
		});
	}

	public void publishOnclick(View v) {
		// Only the typed name is returned, with no districtId, and it may be an empty string.
		String name = edittext.getText().toString();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("name", name);
		intent.putExtras(bundle);
		setResult(2, intent);
		PublishHouseCommunityActivity.this.finish();
	}

	/* EditText的监听事件 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// toString never returns null, so the mode depends only on whether the text is empty.
			// Clearing the box returns to the nearby search.
			mKey = s.toString();
			if (mKey != null && !mKey.isEmpty()) {
				isAreaName = true;
			} else {
				isAreaName = false;
			}
			// Every keystroke starts a fresh request from offset 0.
			loadData(true);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home:左侧Home键的ID
		case android.R.id.home:
			this.finish();
			break;
		}
		// Every menu item is reported as handled, not only Home.
		return true;
	}

}
