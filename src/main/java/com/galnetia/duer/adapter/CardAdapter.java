/*
 * Binds a list of CardMessage entries to chat-style rows, picking a row layout from each card's
 * integer type and filling it from that card's message text or render payload. Callers replace the
 * list with setCards or append to it with addCard, and each change calls notifyDataSetChanged so
 * the hosting list redraws. getItemViewType hands the card type straight to the list's recycler,
 * so getView only gets back a recycled view from a card of the same type and can read that view's
 * holder from its tag. Nested list cards pass their entries to ListCardAdapter, TimersAdapter or
 * AlarmsAdapter, and taps on links or images start WebViewActivity or ImageListActivity.
 */
package com.galnetia.duer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ImageStructure;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.ListCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAirQualityPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.StandardCardPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.TextCardPayload;
import com.baidu.duer.smartmate.proxy.bean.RenderPlayerMessage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galnetia.duer.R;
import com.galnetia.duer.View.ChildListview;
import com.galnetia.duer.activity.ImageListActivity;
import com.galnetia.duer.activity.WebViewActivity;
import com.galnetia.duer.bean.CardMessage;

import java.util.ArrayList;

public class CardAdapter extends BaseAdapter {
    /**
     * Used both to inflate every row layout and to start the activities opened by link and image
     * taps.
     */
    Context context;
    /**
     * Held by reference: setCards stores the caller's list without copying, so addCard and any
     * later change made by the caller act on the same list object.
     */
    private ArrayList<CardMessage> cards;

    public CardAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<CardMessage>();
    }

    /**
     * Replaces the whole list in one step; the argument must not be null, because getCount reads
     * its size on the next redraw.
     */
    public void setCards(ArrayList<CardMessage> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }

    /**
     * Appends to the end of the current list, so the new card becomes the last row; after setCards
     * this also grows the list the caller passed in.
     */
    public void addCard(CardMessage card) {
        this.cards.add(card);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
     */
    public CardMessage getCard(int i) {
        return cards.get(i);
    }

    /**
     * The position doubles as the id, so a row's id changes whenever cards are inserted before it.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ImageListPayloadViewHolder imageListPayloadViewHolder;
        AirQualityViewHolder airQualityViewHolder;
        TextPayloadViewHolder textPayloadViewHolder;
        ListPayloadViewHolder listPayloadViewHolder;
        TipViewHolder tipViewHolder;
        TimerListViewHolder timerListViewHolder;
        TimersAdapter timersAdapter;
        PlayerInfoViewHolder playerInfoViewHolder;
        switch (getItemViewType(i)) {
            // Types 0 and 7 share the speaking-card layout and show only the card's message text.
            case 0:
            case 7:
                AiSpeakerViewHolder aiSpeakerViewHolder = new AiSpeakerViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_item_speaking_card, null);
                    aiSpeakerViewHolder.text = (TextView) convertView.findViewById(2131558869);
                    convertView.setTag(aiSpeakerViewHolder);
                } else {
                    aiSpeakerViewHolder =
                            AiSpeakerViewHolder.class.cast(convertView.getTag());
                }
                aiSpeakerViewHolder.text.setText(cards.get(i).getMessage());
                break;
            case 1:
                // Type 1 inflates its layout and tags it with an empty holder; nothing from the
                // card is bound.
                tipViewHolder = new TipViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context, 2130968715, null);
                    convertView.setTag(tipViewHolder);
                } else {
                    tipViewHolder = TipViewHolder.class.cast(convertView.getTag());
                }
                break;
            case 2:
                // Type 2 shows the card's message in the users-card layout.
                UserViewHolder userViewHolder = new UserViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_item_users_card, null);
                    userViewHolder.text = (TextView) convertView.findViewById(2131558940);
                    convertView.setTag(userViewHolder);
                } else {
                    userViewHolder = UserViewHolder.class.cast(convertView.getTag());
                }
                userViewHolder.text.setText(cards.get(i).getMessage());

                break;
            case 3:
                textPayloadViewHolder = new TextPayloadViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_text_card, null);
                    textPayloadViewHolder.text = (TextView) convertView.findViewById(R.id.text);
                    textPayloadViewHolder.divider = convertView.findViewById(R.id.divide_chair);
                    textPayloadViewHolder.link = (TextView) convertView.findViewById(R.id.link);
                    convertView.setTag(textPayloadViewHolder);
                } else {
                    textPayloadViewHolder = TextPayloadViewHolder.class.cast(convertView.getTag());
                }
                // The cast assumes a type-3 card carries a TextCardPayload; any other payload
                // class throws ClassCastException here.
                final TextCardPayload payload = (TextCardPayload) cards.get(i).getRenderPayload();
                // The link and its divider appear only when the payload has a link with a
                // non-empty URL; a link whose URL is "" hides both, just as a null link does.
                if (payload.getLink() != null && !TextUtils.isEmpty(payload.getLink().getUrl())) {
                    textPayloadViewHolder.link.setVisibility(View.VISIBLE);
                    textPayloadViewHolder.divider.setVisibility(View.VISIBLE);
                    // A new listener is set on every bind because a recycled row still holds the
                    // listener of its previous card; the final payload is captured so the tap
                    // opens this card's URL.
                    textPayloadViewHolder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // The URL travels under the "link" key, so the receiving activity must
                            // read that same key.
                            intent.putExtra("link", payload.getLink().getUrl());
                            intent.setClass(context, WebViewActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    textPayloadViewHolder.link.setVisibility(View.GONE);
                    textPayloadViewHolder.divider.setVisibility(View.GONE);
                }
                textPayloadViewHolder.text.setText(payload.getContent());
                break;
            case 4:
                StandardPayloadViewHolder standardPayloadViewHolder = new StandardPayloadViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_standard_card, null);
                    standardPayloadViewHolder.text = (TextView) convertView.findViewById(R.id.text);
                    standardPayloadViewHolder.divider = convertView.findViewById(R.id.divide_chair);
                    standardPayloadViewHolder.link = (TextView) convertView.findViewById(R.id.link);
                    standardPayloadViewHolder.image = (SimpleDraweeView) convertView.findViewById(2131558481);
                    convertView.setTag(standardPayloadViewHolder);
                } else {
                    standardPayloadViewHolder = StandardPayloadViewHolder.class.cast(convertView.getTag());
                }
                // Same link handling as the text card, with an optional image added below the
                // text.
                final StandardCardPayload payload1 = (StandardCardPayload) cards.get(i).getRenderPayload();
                if (payload1.getLink() != null && !TextUtils.isEmpty(payload1.getLink().getUrl())) {
                    standardPayloadViewHolder.link.setVisibility(View.VISIBLE);
                    standardPayloadViewHolder.divider.setVisibility(View.VISIBLE);
                    standardPayloadViewHolder.link.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("link", payload1.getLink().getUrl());
                            intent.setClass(context, WebViewActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    standardPayloadViewHolder.link.setVisibility(View.GONE);
                    standardPayloadViewHolder.divider.setVisibility(View.GONE);
                }

                standardPayloadViewHolder.text.setText(payload1.getContent());
                // The image is shown and loaded through Fresco only when src is non-empty;
                // otherwise it is hidden so a recycled row does not show an old picture.
                if (payload1.getImage() != null && !TextUtils.isEmpty(payload1.getImage().getSrc())) {
                    standardPayloadViewHolder.image.setVisibility(View.VISIBLE);
                    standardPayloadViewHolder.image.setImageURI(payload1.getImage().getSrc());
                } else {
                    standardPayloadViewHolder.image.setVisibility(View.GONE);
                }
                break;
            case 5:
                listPayloadViewHolder = new ListPayloadViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_list_card, null);
                    listPayloadViewHolder.list = (ChildListview) convertView.findViewById(R.id.text);
                    convertView.setTag(listPayloadViewHolder);
                } else {
                    listPayloadViewHolder = ListPayloadViewHolder.class.cast(convertView.getTag());
                }
                // A new ListCardAdapter is built on every bind; a null or empty list sets a null
                // adapter so the nested list drops the rows of a recycled card.
                final ListCardPayload payload2 = (ListCardPayload) cards.get(i).getRenderPayload();
                if (payload2.getList() != null && payload2.getList().size() > 0) {
                    ListCardAdapter adapter = new ListCardAdapter(context, payload2.getList());
                    listPayloadViewHolder.list.setAdapter(adapter);
                } else {
                    listPayloadViewHolder.list.setAdapter(null);
                }
                break;
            case 6:
                imageListPayloadViewHolder = new ImageListPayloadViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_image_card, null);
                    imageListPayloadViewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    imageListPayloadViewHolder.count = (TextView) convertView.findViewById(R.id.image_count);
                    convertView.setTag(imageListPayloadViewHolder);
                } else {
                    imageListPayloadViewHolder = ImageListPayloadViewHolder.class.cast(convertView.getTag());
                }
                final ImageListCardPayload payload3 = (ImageListCardPayload) cards.get(i).getRenderPayload();
                // Collects every image src in payload order; the list is final so the tap handler
                // sends exactly the list that was bound.
                final ArrayList<String> imageurls = new ArrayList<String>();
                if (payload3.getImageList() != null && payload3.getImageList().size() != 0) {
                    for (ImageStructure structure : payload3.getImageList()) {
                        imageurls.add(structure.getSrc());
                    }

                    // Only the first image is previewed and the count shows the total; three
                    // images show the first one with the text "3".
                    imageListPayloadViewHolder.image.setImageURI(imageurls.get(0));
                    imageListPayloadViewHolder.count.setText(String.valueOf(imageurls.size()));
                    imageListPayloadViewHolder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            // The full URL list goes as a string array list under "imagelist",
                            // which ImageListActivity must read by that key.
                            intent.putStringArrayListExtra("imagelist", imageurls);
                            intent.setClass(context, ImageListActivity.class);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    // Clearing the controller, the count and the listener keeps a recycled row
                    // from showing or opening a previous card's images.
                    imageListPayloadViewHolder.image.setController(null);
                    imageListPayloadViewHolder.count.setText("");
                    imageListPayloadViewHolder.image.setOnClickListener(null);
                }

                break;
            case 8:
                airQualityViewHolder = new AirQualityViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_air_quality, null);
                    airQualityViewHolder.city = (TextView) convertView.findViewById(R.id.city);
                    airQualityViewHolder.pm25 = (TextView) convertView.findViewById(R.id.pm25);
                    airQualityViewHolder.quality = (TextView) convertView.findViewById(R.id.quality);
                    airQualityViewHolder.tips = (TextView) convertView.findViewById(R.id.tips);
                    convertView.setTag(airQualityViewHolder);
                } else {
                    airQualityViewHolder = AirQualityViewHolder.class.cast(convertView.getTag());
                }
                // pm25 is a long; it is shown as decimal text and also picks the label's
                // background band.
                RenderAirQualityPayload findata = (RenderAirQualityPayload) cards.get(i).getRenderPayload();

                airQualityViewHolder.city.setText(findata.getCity());
                airQualityViewHolder.pm25.setText(String.valueOf(findata.getPm25()));
                airQualityViewHolder.quality.setText(findata.getAirQuality());
                // A new drawable is made on each bind because each card may fall in a different
                // PM2.5 band.
                airQualityViewHolder.quality.setBackground(createAirQualityBackground(findata.getPm25()));
                airQualityViewHolder.tips.setText(findata.getTips());

                break;
            case 9:
                timerListViewHolder = new TimerListViewHolder();
                // The payload is read before inflation because it does not depend on the view.
                RenderTimerListPayload timerListViewHolder1 = (RenderTimerListPayload) cards.get(i).getRenderPayload();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.include_list, null);
                    // Timer and alarm cards inflate the same include_list layout and look up the
                    // same nested list id; they still recycle separately because their types
                    // differ.
                    timerListViewHolder.timerList = (ChildListview) convertView.findViewById(R.id.timer_list);
                    convertView.setTag(timerListViewHolder);
                } else {
                    timerListViewHolder = TimerListViewHolder.class.cast(convertView.getTag());
                }
                // A null or empty timer list sets a null adapter so a recycled row shows no old
                // timers.
                if (timerListViewHolder1.getTimers() != null && timerListViewHolder1.getTimers().size() > 0) {
                    timersAdapter = new TimersAdapter(context,
                            timerListViewHolder1.getTimers());
                    timerListViewHolder.timerList.setAdapter(timersAdapter);
                } else {
                    timerListViewHolder.timerList.setAdapter(null);
                }
                break;

            case 10:
                playerInfoViewHolder = new PlayerInfoViewHolder();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.layout_item_music_card, null);
                    playerInfoViewHolder.art = (SimpleDraweeView) convertView.findViewById(R.id.image);
                    playerInfoViewHolder.title = (TextView) convertView.findViewById(R.id.title);
                    playerInfoViewHolder.subtitle = (TextView) convertView.findViewById(2131558838);
                    playerInfoViewHolder.logo = (SimpleDraweeView) convertView.findViewById(R.id.provider_logo);
                    playerInfoViewHolder.provider = (TextView) convertView.findViewById(R.id.provider_name);
                    convertView.setTag(playerInfoViewHolder);
                } else {
                    playerInfoViewHolder = PlayerInfoViewHolder.class.cast(convertView.getTag());
                }
                // getContent() is called without a null check, so a type-10 card's payload must
                // always carry content.
                RenderPlayerMessage renderPayload = ((RenderPlayerMessage) cards.get(i).getRenderPayload());
                // Art loads through a fresh Fresco controller; a null art clears the controller so
                // a recycled row shows no old cover.
                if (renderPayload.getContent().getArt() != null) {
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setUri(renderPayload.getContent().getArt().getSrc())
                            .build();
                    playerInfoViewHolder.art.setController(controller);
                } else {
                    playerInfoViewHolder.art.setController(null);
                }
                if (renderPayload.getContent().getProvider() != null) {
                    // The logo falls back to a fixed drawable resource when the provider has no
                    // logo or the logo's src is empty.
                    if (renderPayload.getContent().getProvider().getLogo() != null && !TextUtils.isEmpty(renderPayload.getContent().getProvider().getLogo().getSrc())) {
                        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                                .setUri(renderPayload.getContent().getProvider().getLogo().getSrc())
                                .build();
                        playerInfoViewHolder.logo.setController(controller);
                    } else {
                        playerInfoViewHolder.logo.setImageResource(2130903060);
                    }
                    // The provider name is shown only when a provider exists and hidden otherwise.
                    playerInfoViewHolder.provider.setVisibility(View.VISIBLE);
                    playerInfoViewHolder.provider.setText(renderPayload.getContent().getProvider().getName());
                } else {
                    playerInfoViewHolder.provider.setVisibility(View.GONE);
                }
                playerInfoViewHolder.title.setText(renderPayload.getContent().getTitle());
                // When the second subtext is non-empty, both subtexts are joined with a full-width
                // hyphen: "A" and "B" give "A－B", while "A" and "" give just "A".
                if (TextUtils.isEmpty(renderPayload.getContent().getTitleSubtext2())) {
                    playerInfoViewHolder.subtitle.setText(renderPayload.getContent().getTitleSubtext1());
                } else {
                    playerInfoViewHolder.subtitle.setText(renderPayload.getContent().getTitleSubtext1() + "\uff0d" + renderPayload.getContent().getTitleSubtext2());
                }
                break;
            case 11:
                AlarmListViewHolder alarmListViewHolder = new AlarmListViewHolder();
                // Same pattern as the timer card, reading alarms into AlarmsAdapter.
                RenderAlarmListPayload alarmListViewHolder1 = (RenderAlarmListPayload) cards.get(i).getRenderPayload();
                if (convertView == null) {
                    convertView = View.inflate(context,
                            R.layout.include_list, null);
                    alarmListViewHolder.alarmList = (ChildListview) convertView.findViewById(R.id.timer_list);
                    convertView.setTag(alarmListViewHolder);
                } else {
                    alarmListViewHolder = AlarmListViewHolder.class.cast(convertView.getTag());
                }
                if (alarmListViewHolder1.getAlarms() != null && alarmListViewHolder1.getAlarms().size() > 0) {
                    AlarmsAdapter alarmsAdapter = new AlarmsAdapter(context,
                            alarmListViewHolder1.getAlarms());
                    alarmListViewHolder.alarmList.setAdapter(alarmsAdapter);
                } else {
                    alarmListViewHolder.alarmList.setAdapter(null);
                }
                break;
            default:
        }
        return convertView;
    }

    /**
     * Each holder caches the views found once at inflation and is stored in the row's tag, so
     * rebinding a recycled row skips findViewById.
     */
    static class AiSpeakerViewHolder {
        TextView text;
    }

    static class UserViewHolder {
        TextView text;

    }

    static class TextPayloadViewHolder {
        TextView text;
        View divider;
        TextView link;
    }

    static class StandardPayloadViewHolder {
        TextView text;
        View divider;
        TextView link;
        SimpleDraweeView image;
    }

    static class ListPayloadViewHolder {
        ChildListview list;
    }

    static class ImageListPayloadViewHolder {
        SimpleDraweeView image;
        TextView count;
    }

    static class AirQualityViewHolder {
        TextView city;
        TextView pm25;
        TextView quality;
        TextView tips;

    }

    /**
     * Empty because type 1 binds nothing; it only marks the view as tagged.
     */
    static class TipViewHolder {

    }

    static class TimerListViewHolder {
        ChildListview timerList;

    }

    static class AlarmListViewHolder {
        ChildListview alarmList;

    }

    static class PlayerInfoViewHolder {
        SimpleDraweeView art;
        TextView title;
        TextView subtitle;
        SimpleDraweeView logo;
        TextView provider;
    }


    /**
     * Must be larger than the largest card type in use, because the recycler keeps one scrap pool
     * per type; the cases above handle types 0 to 11.
     */
    @Override
    public int getViewTypeCount() {
        return 13;
    }

    @Override
    public int getItemViewType(int position) {
        return cards.get(position).getType();
    }

    // rounded background coloured by the PM2.5 value
    @SuppressLint("WrongConstant")
    private GradientDrawable createAirQualityBackground(long pm25) {
        // Bands include their lower bound and exclude their upper one: 0–49, 50–99, 100–149,
        // 150–199, 200–299, and 300 or more each get their own colour, so 120 falls in the third
        // band. A negative value matches no band and sets no colour.
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels, so the corners look smaller on denser screens.
        drawable.setCornerRadius(12);
        if (pm25 >= 0 && pm25 < 50) {
            drawable.setColor(Color.parseColor("#4FC0EA"));
        } else if (pm25 >= 50 && pm25 < 100) {
            drawable.setColor(Color.parseColor("#9CD36D"));
        } else if (pm25 >= 100 && pm25 < 150) {
            drawable.setColor(Color.parseColor("#F2C752"));
        } else if (pm25 >= 150 && pm25 < 200) {
            drawable.setColor(Color.parseColor("#FDA15D"));
        } else if (pm25 >= 200 && pm25 < 300) {
            drawable.setColor(Color.parseColor("#BA81CE"));
        } else if (pm25 >= 300) {
            drawable.setColor(Color.parseColor("#F46878"));
        }
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        return drawable;
    }

}
