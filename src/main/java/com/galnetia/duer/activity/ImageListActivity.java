/*
 * Builds one pager page per picture url from the starting intent, loads each into a Fresco view,
 * and keeps a "current/total" label in step with the selected page. onCreate must read the list
 * before initViews, because the page loop and the label both use it.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.R;
import com.galnetia.duer.adapter.MusicPageAdapter;

import java.util.ArrayList;

/**
 * Shows the pictures of an image answer card (extra "imagelist", the picture urls), one per page,
 * with the page number under them.
 */
public class ImageListActivity extends BaseActivity {
    private ViewPager imagePager;
    private TextView imageIndex;
    private ArrayList<String> images;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        images = getIntent().getStringArrayListExtra("imagelist");
        initViews();
    }

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        imagePager = (ViewPager) findViewById(R.id.image_pager);
        imageIndex = (TextView) findViewById(R.id.image_index);
        // All pages are built up front, and the adapter attaches and detaches these same views as
        // the pager scrolls.
        ArrayList<View> pages = new ArrayList<>();
        for (String url : images) {
            View page = View.inflate(this, R.layout.item_image_page, null);
            ((SimpleDraweeView) page.findViewById(R.id.image_page)).setImageURI(url);
            pages.add(page);
        }
        imagePager.setAdapter(new MusicPageAdapter(pages));
        imagePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The listener fires only on a change, so the first label is set here: with three pictures
        // it reads 1/3.
        showIndex(0);
    }

    private void showIndex(int position) {
        // Positions are zero-based, so the second of five pictures arrives as 1 and shows 2/5.
        imageIndex.setText((position + 1) + "/" + images.size());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
