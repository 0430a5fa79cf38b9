/*
 * Shows the current user's stored push notices in a pull-to-refresh list, read page by page from
 * NoticeDao and optionally filtered by a query text. onCreateView inflates the layout, wires the
 * list and adapter, and does a first refresh. After that, the list listener calls
 * loadSystemMessage with refresh or load-more. The options menu offers search only when the
 * hosting controller is not already searching.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.app.homemanager.JinHomeApplication;
import com.quanoto.app.homemanager.R;
import com.quanoto.app.homemanager.activity.MainFragmentActivity;
import com.quanoto.app.homemanager.activity.SearchActivity;
import com.quanoto.app.homemanager.adapter.NoticeAdapter;
import com.quanoto.app.homemanager.dao.NoticeDao;
import com.quanoto.lib.bean.PushInfo;
import com.quanoto.lib.view.DragListView;

import java.util.ArrayList;
import java.util.List;

public class NotifyInnerFragment extends InnerFragment {

	private NoticeDao mNotaiceDao;
	private NoticeAdapter mAdapter;
	private LayoutInflater mInflater;
	private MainFragmentActivity mController;
	private List<PushInfo> mPushList = new ArrayList<PushInfo>();
	/**
	 * Pull-down restarts from the first row; pull-up appends the next page after the rows already
	 * held.
	 */
	private DragListView.IXListViewListener mListListener = new DragListView.IXListViewListener() {


		@Override
		public void onRefresh() {
			loadSystemMessage(mQueryText, true);
		}

		@Override
		public void onLoadMore() {
			loadSystemMessage(mQueryText, false);
		}
	};
	private int startIndex = 0;
	/**
	 * Page size for each DAO query.
	 */
	private int count = 10;
	public NotifyInnerFragment(MainFragmentActivity con, String queryText) {
		mController = con;
		mQueryText = queryText;
	}

	public NotifyInnerFragment() {
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The activity becomes the context for the adapter and the search Intent, so it must be
		// attached before onCreateView runs.
		mCallback = activity;
		mController = (MainFragmentActivity) activity;
	}

	/***********************************************************
	 * 函数功能：加载fragment页面
	 ***********************************************************/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = mInflater.inflate(R.layout.viewpager_content, container, false);
		
		mNotaiceDao = new NoticeDao();
		initview();
		loadSystemMessage(mQueryText, true);
		return mView;
	}

	/***********************************************************
	* 函数功能：初始化页面
	***********************************************************/
	private void initview() {
		mContentList = (DragListView)mView.findViewById(R.id.content_list);
		mAdapter = new NoticeAdapter(mCallback,mPushList);
		mContentList.setAdapter(mAdapter);
		mContentList.setXListViewListener(mListListener);
		// Enables the pull-up gesture that triggers onLoadMore.
		mContentList.setPullLoadEnable(true);
	}
	
	@Override
	public void loadSystemMessage(String key,boolean isrefresh){
		// Refresh reads from offset 0; load-more starts at the current list size, e.g. 10 rows
		// held means rows 10 to 19 are requested.
		startIndex = 0;
		if (!isrefresh) {
			startIndex = mPushList.size();
		}
		// The query runs before the list is cleared, so the offset above is taken from the old
		// size.
		List<PushInfo> resultEntitis = mNotaiceDao.queryPushInfo(mQueryText, startIndex, count,JinHomeApplication.getInstance().getUserInfo().getUserId());
		
		if (isrefresh) {
			//如果是刷新，清空list
			mContentList.setPullRefreshEnable(true);
			mPushList.clear();
		}
		
		// A null result appends nothing and leaves the adapter untouched.
		if (resultEntitis != null) {
			mPushList.addAll(resultEntitis);
			mAdapter.notifyDataSetChanged();
		}
		// Whichever gesture started the load has its indicator ended here, whether or not rows
		// came back.
		if (isrefresh) {
			// 停止刷新
			mContentList.stopRefresh();
		}else {
			// 停止加载
			mContentList.stopLoadMore();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The message menu, which holds the search action, is inflated only outside search state.
		if(!mController.getSearchState()){
			inflater.inflate(R.menu.menu_message, menu);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.action_search:
				Intent intent = new Intent(mCallback,SearchActivity.class);
				// Tells SearchActivity which screen opened it.
				intent.putExtra("from", "NotifyInnerFragment");
				startActivity(intent);
				break;
			default:
				break;
			
		}
		return super.onOptionsItemSelected(item);
	}

}
