/*
 * Sizes the two panes of a vertical split. The constructor reads the ids of the primary and
 * secondary child views from the SplitView layout attributes. The public methods then look those
 * children up and rewrite their height and weight together. The children must be present in the
 * layout under those ids before either method is called.
 */
package com.zallebex.mafatihEn.libs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zallebex.mafatihEn.R;

/**
 * A vertical layout of a primary view, a handle and a secondary view, where the primary view
 * takes a set height and the secondary view the rest.
 */
public class SplitView extends LinearLayout {

	/**
	 * Both ids are 0 when the attribute is absent from the layout.
	 */
	private final int mPrimaryContentId, mSecondaryContentId;

	public SplitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SplitView);
		mPrimaryContentId = a.getResourceId(R.styleable.SplitView_primaryContent, 0);
		mSecondaryContentId = a.getResourceId(R.styleable.SplitView_secondaryContent, 0);
		a.recycle();
	}

	/** The primary view fills the split view, the secondary one gets no room. */
	public void maximizePrimaryContent() {
		size(mPrimaryContentId, 0, 1);
		size(mSecondaryContentId, 0, 0);
	}

	/** The primary view gets the given height in pixels and the secondary one the rest. */
	public void setPrimaryContentSize(int newHeight) {
		size(mPrimaryContentId, newHeight, 0);
		size(mSecondaryContentId, 0, 1);
	}

	/**
	 * Height 0 with weight 1 lets a child take all the space left over in the vertical layout.
	 * Weight 0 keeps the child at the fixed height, so height 0 with weight 0 collapses it.
	 */
	private void size(int id, int height, float weight) {
		View view = findViewById(id);
		LayoutParams params = (LayoutParams) view.getLayoutParams();
		params.height = height;
		params.weight = weight;
		view.setLayoutParams(params);
	}
}
