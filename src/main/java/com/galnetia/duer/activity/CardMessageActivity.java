/*
 * Shows the stored card messages in a list and keeps it scrolled to the newest one. initViews
 * binds the views, styles the status bar, fills the adapter from the CardMessageManager singleton
 * and registers this activity as its add-message callback. onDestroy clears that registration so
 * the manager stops calling into a destroyed activity. Each addMessage call refreshes the list and
 * jumps to the last row.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.R;
import com.galnetia.duer.adapter.CardAdapter;
import com.galnetia.duer.bean.CardMessage;
import com.galnetia.duer.cardmessage.CardMessageManager;
import com.galnetia.duer.cardmessage.CardMessageManager.AddMessageCallback;
import com.galnetia.duer.utils.StatusBarUtil;

public class CardMessageActivity extends BaseActivity implements AddMessageCallback {
    public CardAdapter cardAdapter;
    @BindView(R.id.title)
    public RelativeLayout title;
    @BindView(R.id.card)
    public ListView card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_message);
        initViews();
    }

    protected void initViews() {
        // Binding must come first, because title and card are used on the next lines.
        ButterKnife.bind(this);
        StatusBarUtil.fitTitleBar(this, title);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.white));
        StatusBarUtil.applyStatusBarStyle(this);
        cardAdapter = new CardAdapter(getContext());
        card.setAdapter(cardAdapter);
        cardAdapter.setCards(CardMessageManager.getInstance().getMessages());
        // Selecting the index count - 1 scrolls to the newest card.
        card.setSelection(cardAdapter.getCount() - 1);
        CardMessageManager.getInstance().setAddMessageCallback(this);
    }

    @OnClick(R.id.tips_help)
    public void gotoHelp() {
        startActivity(new Intent().setClass(this, TipsHelpActivity.class));
    }

    @OnClick(R.id.back)
    public void back() {
        finish();
    }

    @Override
    protected void onDestroy() {
        CardMessageManager.getInstance().setAddMessageCallback(null);
        super.onDestroy();
    }

    @Override
    public void addMessage(CardMessage message) {
        // The message argument is not used. The adapter is only told to redraw from the data it
        // already holds, and the list then jumps to its last row.
        cardAdapter.notifyDataSetChanged();
        card.setSelection(cardAdapter.getCount() - 1);
    }
}
