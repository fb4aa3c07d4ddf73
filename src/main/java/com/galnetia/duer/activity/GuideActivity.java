/*
 * First-launch guide that pages through three images and then opens the login screen. onCreate
 * records that the app has been entered before any page shows, so the flag is set even if the
 * guide is left early. Each page change checks the matching indicator. On the last page the
 * indicator group is replaced by a login button. Login is reached through the pass or login
 * buttons, or by dragging past the last page.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;
import com.galnetia.duer.adapter.GuideViewPagerAdapter;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewPager) public ViewPager viewPager;
    @BindView(R.id.indicator1) public RadioButton indicator1;
    @BindView(R.id.indicator2) public RadioButton indicator2;
    @BindView(R.id.indicator3) public RadioButton indicator3;
    @BindView(R.id.indicator4) public RadioButton indicator4;
    @BindView(R.id.gotoLogin) public Button gotoLogin;
    @BindView(R.id.multiRadioGroup2) public MultiRadioGroup2 multiRadioGroup2;

    /**
     * One drawable id per page; its size decides which index counts as the last page.
     */
    private ArrayList<Integer> pageResIds = new ArrayList<>();
    private boolean lastPageSelected = false;
    private boolean isDragging = false;
    /**
     * Lets the drag-past-end navigation fire at most once.
     */
    private boolean autoPassEnabled = true;

    @Override
    protected boolean getTransparentStatusBarSupport(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_layout);
        LocalStorageUtils.getInstance(MyApplication.getInstance()).setFirstEnterApp(false);
        initViews();
    }

    protected void initViews() {
        ButterKnife.bind(this);
        pageResIds.add(R.drawable.guide1);
        pageResIds.add(R.drawable.guide2);
        pageResIds.add(R.drawable.guide3);
        GuideViewPagerAdapter viewPagerAdapter = new GuideViewPagerAdapter(this, pageResIds);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

        indicator1 = (RadioButton) findViewById(R.id.indicator1);
        indicator2 = (RadioButton) findViewById(R.id.indicator2);
        indicator3 = (RadioButton) findViewById(R.id.indicator3);
        indicator4 = (RadioButton) findViewById(R.id.indicator4);
    }

    @OnClick(R.id.pass)
    public void pass() {
        navigateToLogin();
    }

    @OnClick(R.id.gotoLogin)
    public void gotoLogin() {
        navigateToLogin();
    }

    private void navigateToLogin() {
        Intent intent = new Intent();
        // finish() then removes the guide, so backing out of login does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Example: with three pages, on index 2 a drag toward a next page cannot move the pager.
     * positionOffsetPixels stays 0 while dragging, so login opens, and autoPassEnabled stops later
     * scroll callbacks from opening it again.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Dragging on the last page moves on to login once
        if (lastPageSelected && isDragging && positionOffsetPixels == 0 && autoPassEnabled) {
            autoPassEnabled = false;
            navigateToLogin();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With three pages only index 2 sets this flag. It stays false until the first page
        // change.
        lastPageSelected = position == pageResIds.size() - 1;
        switch (position) {
            case 0:
                indicator1.setChecked(true);
                multiRadioGroup2.setVisibility(View.VISIBLE);
                gotoLogin.setVisibility(View.GONE);
                break;
            case 1:
                indicator2.setChecked(true);
                multiRadioGroup2.setVisibility(View.VISIBLE);
                gotoLogin.setVisibility(View.GONE);
                break;
            // The last page hides the indicator group and shows the login button. Pages 0 and 1
            // reverse this, so swiping back brings the indicators back.
            case 2:
                indicator3.setChecked(true);
                multiRadioGroup2.setVisibility(View.GONE);
                gotoLogin.setVisibility(View.VISIBLE);
                break;
            case 3:
                indicator4.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING. Settling and idle clear the flag, so only a finger
        // drag can start the automatic navigation.
        isDragging = state == 1;
    }
}
