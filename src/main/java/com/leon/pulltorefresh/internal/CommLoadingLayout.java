/*
 * A header loading layout that turns pull distance into progress on the header image, whose max is
 * 0–180. While refreshing, it swaps that image for the spinner. On reset, it restores the image
 * and stamps the wall-clock time into the last-updated label.
 */
package com.leon.pulltorefresh.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.baidu.duer.libcore.R;
import com.leon.pulltorefresh.PullToRefreshBase.Mode;
import com.leon.pulltorefresh.PullToRefreshBase.Orientation;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommLoadingLayout extends LoadingLayout {
	private final boolean mRotateDrawableWhilePulling;

	public CommLoadingLayout(Context context, final Mode mode,
                             final Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		mRotateDrawableWhilePulling = attrs.getBoolean(
				R.styleable.PullToRefresh_ptrRotateDrawableWhilePulling, true);

		mHeaderImage.setMax(180);
	}

	@Override
	public void onLoadingDrawableSet(Drawable imageDrawable) {
	}

	@Override
	protected void onPullImpl(float fraction) {
		final float angle;

		if (mRotateDrawableWhilePulling) {
			// For example, fraction 1.0 gives angle 90 and progress 180, the full bar.
			angle = fraction * 90f;
		} else {
			// Nothing shows until halfway: fraction 0.5 gives 0, and fraction 0.75 gives 90, so
			// the progress is 180. Values past 0.75 exceed the bar's max, and ProgressBar clamps
			// them.
			angle = Math.max(0f, Math.min(180f, fraction * 360f - 180f));
		}
		// The cast truncates the angle before doubling, so progress moves in steps of 2.
		mHeaderImage.setProgress((int)angle * 2);
	}

	@Override
	protected void refreshingImpl() {
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void pullToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void releaseToRefreshImpl() {
		// NO-OP
	}

	@Override
	protected void resetImpl() {
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderImage.setVisibility(View.VISIBLE);

		setLastUpdatedLabel("最后更新:" + getCurrentTime());
	}

	private String getCurrentTime() {
		// Formats as hours:minutes:seconds in the default time zone, with no date.
		SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
		Date date = new Date(System.currentTimeMillis());
		return format.format(date);
	}

	@Override
	protected int getDefaultDrawableResId() {
		return R.drawable.du_pull_progress_pulldown;
	}

}
