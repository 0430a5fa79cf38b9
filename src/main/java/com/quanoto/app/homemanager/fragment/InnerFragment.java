/*
 * Base page for the message screen, holding the list, query text, inflater and current type that
 * pages share. Both load methods are empty here, so a page must override the one it serves.
 */
package com.quanoto.app.homemanager.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.quanoto.lib.view.DragListView;

/**
 * 消息界面的一页（会话、通知）：列表与查询文字，按类型加载
 */
public class InnerFragment extends Fragment {

	protected View mView;
	protected DragListView mContentList;
	protected String mQueryText;
	protected LayoutInflater mInflater;
	/**
	 * Set in onAttach, so it stays null until the fragment is attached.
	 */
	protected Activity mCallback;// 父界面的引用
	protected MyMessageType mCurrentType;

	public enum MyMessageType {
		CHAT_MESSAGE// 聊天消息
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCallback = activity;
	}

	/** 加载聊天会话（会话页覆盖） */
	public void loadChatMessage(String key, boolean isRefresh) {
	}

	/** 加载系统通知（通知页覆盖） */
	public void loadSystemMessage(String key, boolean isRefresh) {
	}
}
