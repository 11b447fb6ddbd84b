/*
 * Lets a controller show either the empty-state text or the list, and supply the list's adapter.
 */
package com.pelnotix.odlive.interfaces;

import android.widget.BaseAdapter;

public interface IDownloadingCompletedListView {
	void setNoContentTxvVisibility(int visibility);
	void setListLayoutVisibility(int visibility);
	void setListViewAdapter(BaseAdapter listViewAdapter);
}
