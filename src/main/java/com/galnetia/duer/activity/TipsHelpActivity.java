/*
 * Shows command tips as cards in a list, ten per page, with a button that pages forward. After the
 * last page, the button hides the tip area and shows a closing panel. Tip texts are built once
 * into a static array. findViews fills the first page and nextTip fills the later ones, and both
 * replace data with a fresh list passed to CardAdapter.setCards. pageIndex, the only state they
 * share, counts the pages already shown, and clicks reach back, nextTip and exit through the
 * generated view binding.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.adapter.CardAdapter;
import com.galnetia.duer.bean.CardMessage;

import java.util.ArrayList;

/**
 * 文本提示界面
 */
public class TipsHelpActivity extends BaseActivity {

    @BindView(R.id.tips) public ListView tips;
    @BindView(R.id.textTip) public RelativeLayout textTip;
    @BindView(R.id.lastPage) public LinearLayout lastPage;

    /**
     * Each entry joins the command_tips prefix with a second string resource. The array is built
     * when the class is first loaded, so the application instance must already exist by then. Its
     * 30 entries match initTextTipsPageCount × tipsCount = 3 × 10; changing either count without
     * adding entries would make nextTip read past the end.
     */
    public static String[] stringTips = {
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165369),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165380),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165391),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165393),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165394),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165395),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165396),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165397),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165398),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165370),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165371),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165372),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165373),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165374),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165375),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165376),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165377),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165378),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165379),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165381),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165382),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165383),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165384),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165385),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165386),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165387),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165388),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165389),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165390),
        MyApplication.getInstance().getString(R.string.command_tips)+MyApplication.getInstance().getString(2131165392),
    };

    public CardAdapter cardAdapter;
    /**
     * Replaced by a new list for each page rather than appended to, so the list shows only the
     * current ten tips.
     */
    public ArrayList<CardMessage> data;
    /**
     * Is 1 after onCreate and stops growing once it reaches initTextTipsPageCount.
     */
    private int pageIndex = 0;
    public int initTextTipsPageCount = 3;
    public int tipsCount = 10;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_help);
        initViews();
    }

    /**
     * 初始化视图
     */
    protected void initViews() {
        // Binding must come before setAdapter, since tips stays null until ButterKnife fills it.
        ButterKnife.bind(this);//申明初始化，ButterKnife注解可用
        cardAdapter = new CardAdapter(this);
        tips.setAdapter(cardAdapter);
        findViews();
    }

    private void findViews() {
        data = new ArrayList<>();
        // Fills page 0 with entries 0 to 9, the same range nextTip would compute for pageIndex 0.
        for (int i = 0; i < 10; i++) {
            data.add(new CardMessage(2,stringTips[i]));
        }
        cardAdapter.setCards(data);
        // Moving to 1 makes the first nextTip click show entries 10 to 19.
        pageIndex++;
    }

    /**
     * back and exit both only finish the activity; they differ only in which view the binding
     * attaches them to.
     */
    @OnClick public void back(){
        finish();
    }

    @OnClick public void nextTip() {
        data = new ArrayList<>();
        // Trace from onCreate: pageIndex 1 shows entries 10 to 19, and pageIndex 2 shows entries
        // 20 to 29. At 3 the test fails and the closing panel replaces the tip area; further
        // clicks just repeat that swap.
        if (pageIndex<initTextTipsPageCount) {
            for (int i = pageIndex * tipsCount; i < (pageIndex + 1) * tipsCount; i++) {
                data.add(new CardMessage(2,stringTips[i]));
            }
            cardAdapter.setCards(data);
            pageIndex++;
        }else{
            lastPage.setVisibility(View.VISIBLE);
            textTip.setVisibility(View.GONE);
        }
    }

    @OnClick public void exit() {
        finish();
    }
}
