/*
 * A FragmentActivity that carries one search-state flag, false until a caller sets it.
 */
package com.quanoto.app.homemanager.activity;

import android.support.v4.app.FragmentActivity;

public class MainFragmentActivity extends FragmentActivity {

	boolean mSearchState = false;

	public boolean getSearchState() {
		return mSearchState;
	}

	public void setSearchState(boolean searchState) {
		mSearchState = searchState;
	}
}
