package com.galnetia.duer.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView inside a list row: measured at its full height, so all its items show and the outer
 * list does the scrolling.
 */
public class ChildListview extends ListView {

	public ChildListview(Context context) {
		super(context);
	}

	public ChildListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChildListview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
