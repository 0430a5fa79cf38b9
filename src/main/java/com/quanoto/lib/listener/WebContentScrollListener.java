/*
 * Callback that receives a vertical scroll position as one int.
 */
package com.quanoto.lib.listener;

public interface WebContentScrollListener {
	public void onScroll( int scrollY);
}
