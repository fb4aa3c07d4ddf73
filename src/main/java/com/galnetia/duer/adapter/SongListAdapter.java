/*
 * Lists the audio items of the latest play list message, colours the item whose id matches the
 * current audio id, and hands a tapped item's url to an optional listener. setPlayList and
 * setCurrentAudioId can arrive in either order, and each one redraws the list. Until a play list
 * with items is set, the list is empty.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayListMessage$ListItem;
import com.galnetia.duer.R;

/**
 * The speaker's play list; the playing item is coloured, and a tapped item's url goes to the
 * listener (which sends it to the speaker as a clicked link).
 */
public class SongListAdapter extends BaseAdapter {
    private Context context;
    private RenderPlayListMessage playList;
    private String currentAudioId;
    private OnselectSongListener listener;

    public SongListAdapter(Context context) {
        this.context = context;
    }

    public void setOnSelectSongListener(OnselectSongListener listener) {
        this.listener = listener;
    }

    public void setPlayList(RenderPlayListMessage playList) {
        this.playList = playList;
        notifyDataSetChanged();
    }

    public void setCurrentAudioId(String currentAudioId) {
        this.currentAudioId = currentAudioId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null message or a null item list counts as empty, so the list can be attached before
        // the first message arrives.
        return playList == null || playList.getAudioItems() == null ? 0 : playList.getAudioItems().size();
    }

    @Override
    public RenderPlayListMessage$ListItem getItem(int position) {
        // Called only for positions below getCount, so playList and its items are non-null here.
        return playList.getAudioItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_song, null);
        }
        final RenderPlayListMessage$ListItem item = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.song_name);
        TextView artist = (TextView) convertView.findViewById(R.id.song_artist);
        name.setText(item.getTitle());
        artist.setText(item.getTitleSubtext1());
        // TextUtils.equals treats two nulls as equal, so with no current id, an item that has no
        // id is coloured as playing.
        boolean playing = TextUtils.equals(currentAudioId, item.getAudioItemId());
        // Both colours are set on every bind because rows are recycled; otherwise a reused row
        // would keep the red of the item it showed before.
        name.setTextColor(context.getResources().getColor(playing ? R.color.red_normal : R.color.text_normal));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set are ignored.
                if (listener != null) {
                    listener.onSelectSong(item.getUrl());
                }
            }
        });
        return convertView;
    }

    public interface OnselectSongListener {
        void onSelectSong(String url);
    }
}
