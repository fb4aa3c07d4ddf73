/*
 * Binds each entry of a list card to a recycled row. The row shows title and content text, a
 * picture only when the entry has a non-empty image source, and a tap handler only when it has a
 * url. A tap starts WebViewActivity with the url in the "link" extra. Because the ListView reuses
 * rows, every setting is written again on each bind.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.R;
import com.galnetia.duer.activity.WebViewActivity;

import java.util.List;

/**
 * ListView adapter over a list card's entries: title, content and an optional picture; an entry
 * with a url opens it in WebViewActivity, as CardAdapter's text cards do.
 */
public class ListCardAdapter extends BaseAdapter {
    private Context context;
    private List<ListCardPayload.ListItem> items;

    ListCardAdapter(Context context, List<ListCardPayload.ListItem> items) {
        // The list is held by reference, not copied.
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list_card, null);
        }
        // Final so the click listener can read this entry's url when the row is tapped.
        final ListCardPayload.ListItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.list_card_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.list_card_content)).setText(item.getContent());
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.list_card_image);
        // A null image and an empty source both hide the view. GONE rather than INVISIBLE lets
        // rows without a picture take no space.
        if (item.getImage() != null && !TextUtils.isEmpty(item.getImage().getSrc())) {
            image.setVisibility(View.VISIBLE);
            image.setImageURI(item.getImage().getSrc());
        } else {
            image.setVisibility(View.GONE);
        }
        // Setting null for url-less entries clears a listener left by a recycled row that had a
        // url; otherwise tapping would open that earlier entry's link.
        convertView.setOnClickListener(TextUtils.isEmpty(item.getUrl()) ? null : new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("link", item.getUrl());
                intent.setClass(context, WebViewActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
