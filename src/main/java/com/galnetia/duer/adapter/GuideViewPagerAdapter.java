/*
 * Supplies guide pages to a ViewPager, one inflated image page for each drawable resource id in
 * the given list. Each page is tagged with its resource id, which getItemPosition uses to find the
 * page's current index after the list changes. destroyItem removes a page from the container by
 * identity, and no state is saved or restored.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnetia.duer.R;

import java.util.ArrayList;

public class GuideViewPagerAdapter extends PagerAdapter {

    private ArrayList<Integer> imageIds;
    private Context context;

    public GuideViewPagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds != null ? imageIds.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        if (object != null && imageIds != null) {
            // The cast assumes every page object came from instantiateItem, which returns the view
            // tagged with its Integer id.
            Integer resId = (Integer) ((View) object).getTag();
            if (resId != null) {
                // Returns the first index that holds the page's id, so a page keeps its place when
                // ids move; an id no longer listed gives POSITION_NONE, which makes the pager drop
                // and recreate that page.
                for (int idx = 0; idx < imageIds.size(); idx++) {
                    if (resId.equals(imageIds.get(idx))) {
                        return idx;
                    }
                }
            }
        }
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null, adding no view, for a position past the end or a null id.
        if (imageIds != null && position < imageIds.size()) {
            Integer imageId = imageIds.get(position);
            if (imageId != null) {
                View rootView = LayoutInflater.from(context).inflate(R.layout.layout_guide_view_pager, null);
                ((ImageView) rootView.findViewById(R.id.guide_image_view)).setImageResource(imageId);
                rootView.setTag(imageId);
                container.addView(rootView);
                return rootView;
            }
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            int childCount = container.getChildCount();
            for (int idx = 0; idx < childCount; idx++) {
                View childView = container.getChildAt(idx);
                if (childView == object) {
                    container.removeView(childView);
                    break;
                }
            }
        }
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }
}
