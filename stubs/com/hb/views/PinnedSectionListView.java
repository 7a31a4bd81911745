/*
 * Stand-in for the PinnedSectionListView library, which no registry serves: a plain ListView
 * with the library's adapter interface. Section rows scroll with the list instead of pinning.
 */
package com.hb.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Nothing here calls isItemViewTypePinned, which the library uses to pick the rows to pin.
 */
public class PinnedSectionListView extends ListView {

	/** An adapter that tells which view types are section rows. */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
