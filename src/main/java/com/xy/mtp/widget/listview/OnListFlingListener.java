/*
 * Callback that hands the implementer the list view whose fling state changed.
 */
package com.xy.mtp.widget.listview;

import android.widget.AbsListView;

public interface OnListFlingListener {
	public void onListFlingStateChanged(AbsListView listView);
}
