/*
 * Holds an ordered list of child Vus. In getView it builds each child and hands the result to the
 * subclass's addView, which decides where children go. The line helpers insert a divider row
 * before a child.
 */
package com.quanoto.lib.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quanoto.lib.jinmanager.R;

import java.util.ArrayList;
import java.util.List;

/**
 * LayoutGroupView
 * 
 * 
 */
public abstract class LayoutGroupVu extends Vu {
	private List<Vu> mAddressList = new ArrayList<Vu>();

	public void add(Vu vu) {
		mAddressList.add(vu);
	}

	/**
	 * 添加根分割Vu
	 * 
	 * @param vu
	 */
	public void addRootLineVu(Vu vu) {
		// 添加根节点分割线
		add(new ViewVu(R.layout.myinfo_root_line));
		add(vu);
	}

	/**
	 * 添加二级节点分割Vu
	 * 
	 * @param vu
	 */
	public void addSubLineVu(Vu vu) {
		add(new ViewVu(R.layout.myinfo_sub_line));
		add(vu);
	}

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, View view) {
		// Each child gets null as its view argument, so children must build their own view rather
		// than fill one passed in; the passed view itself is returned unchanged.
		for (Vu vu : mAddressList) {
			addView(vu.getView(inflater, container, null));
		}
		return view;
	}

	public abstract void addView(View view);
}
