/*
 * A variant of CommLoadingLayout whose reset restores only the icon and spinner visibility. It
 * leaves the last-updated label as it was, with no time stamp.
 */
package com.leon.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import com.leon.pulltorefresh.PullToRefreshBase.Mode;
import com.leon.pulltorefresh.PullToRefreshBase.Orientation;

public class CommMoreLoadingLayout extends CommLoadingLayout {

	public CommMoreLoadingLayout(Context context, final Mode mode,
			final Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}

	@Override
	protected void resetImpl() {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);
	}
}
