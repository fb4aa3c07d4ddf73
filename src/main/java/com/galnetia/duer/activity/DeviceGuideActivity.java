/*
 * Shows a five-page image guide in a ViewPager and leaves for HomeActivity in three ways: the skip
 * control, the home button on the last page, or a further drag on the last page. onCreate clears
 * the first-add-device flag, then initViews binds the views and attaches the adapter and this page
 * listener. The three page callbacks share atLastPage and dragging: onPageSelected and
 * onPageScrollStateChanged set them, and onPageScrolled reads them to decide the exit on drag.
 */
package com.galnetia.duer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;
import com.galnetia.duer.adapter.GuideViewPagerAdapter;
import com.galnetia.duer.utils.LocalStorageUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.viewpager) public ViewPager viewPager;
    @BindView(R.id.goto_homePage) public Button gotoHomePage;
    @BindView(R.id.multiRadioGroup) public MultiRadioGroup2 multiRadioGroup2;
    @BindViews({R.id.radio_dot_1, R.id.radio_dot_2, R.id.radio_dot_3, R.id.radio_dot_4, R.id.radio_dot_5}) public List<RadioButton> mIndicators;


    private ArrayList<Integer> guidePageIds;
    /**
     * Set only by onPageSelected, so it stays false until the last page has been selected.
     */
    private boolean atLastPage=false;
    private boolean dragging= false;
    /**
     * Lets the drag exit run findViews at most once, even though onPageScrolled keeps firing while
     * the drag goes on.
     */
    private boolean autoPassPending = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Cleared as soon as the guide opens, before the user finishes or skips it.
        LocalStorageUtils.getInstance(MyApplication.getInstance()).setFirstAddDevice(false);
        initViews();
    }

    @Override
    protected boolean getTransparentStatusBarSupport() {
        return false;
    }

    protected void initViews() {
        ButterKnife.bind(this);
        // Five drawables, the same count as the five indicator dots; atLastPage uses this list's
        // size and the button switch uses the dots' size, so both must stay equal.
        guidePageIds = new ArrayList<>();
        guidePageIds.add(R.drawable.guide_1);
        guidePageIds.add(R.drawable.guide_2);
        guidePageIds.add(R.drawable.guide_3);
        guidePageIds.add(R.drawable.guide_4);
        guidePageIds.add(R.drawable.guide_5);

        GuideViewPagerAdapter adapter = new GuideViewPagerAdapter(this,guidePageIds);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @OnClick(R.id.pass)
    public void pass(){
        findViews();
    }

    @OnClick(R.id.goto_homePage)
    public void gotoHomePage(){
        findViews();
    }

    /**
     * Starts HomeActivity and finishes this activity, so Back from the home screen does not return
     * to the guide.
     */
    private void findViews() {
        startActivity(new Intent().setClass(this, HomeActivity.class));
        finish();
    }

    /**
     * The check passes when a user drag reports the last page at zero offset, as happens when
     * there is no further page for the pager to move to.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Dragging further on the last page leaves the guide once.
        if (atLastPage && dragging && positionOffsetPixels == 0 && autoPassPending) {
            autoPassPending = false;
            findViews();
        }
    }

    @Override
    public void onPageSelected(int position) {
        // With five pages only position 4 makes this true.
        atLastPage = position == guidePageIds.size() -1;
        // The bounds check keeps an out-of-range position from throwing on the five-entry list.
        if(position>=0 && position < mIndicators.size()){
            mIndicators.get(position).setChecked(true);
        }
        // On the last page the home button replaces the dots; any other page shows the dots and
        // hides the button, so going back from the last page restores them.
        if(position == mIndicators.size()-1){
            gotoHomePage.setVisibility(View.VISIBLE);
            multiRadioGroup2.setVisibility(View.GONE);
        }else{
            gotoHomePage.setVisibility(View.GONE);
            multiRadioGroup2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // True only while the finger drags; settling or idle clears it, so a fling that settles on
        // the last page does not count as a drag.
        dragging = state == ViewPager.SCROLL_STATE_DRAGGING;
    }
}
