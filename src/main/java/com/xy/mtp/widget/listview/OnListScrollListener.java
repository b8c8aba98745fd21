/*
 * Callback that hands the implementer the list view that was scrolled.
 */
package com.xy.mtp.widget.listview;

import android.widget.AbsListView;

public interface OnListScrollListener {

	/**
	 * 列表回调
	 * @param listView
	 */
	public void onListScrolled(AbsListView listView);
}
