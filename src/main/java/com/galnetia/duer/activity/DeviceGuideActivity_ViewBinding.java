/*
 * Binds DeviceGuideActivity's views to its layout. The constructor looks up the pager, the home
 * button, the radio group and five indicator dots, and sends clicks on the home button and the
 * skip control to gotoHomePage() and pass(). unbind() nulls every field it set, detaches both
 * listeners, and may run only once. Each lookup throws if its id is missing or the view has the
 * wrong type.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.MultiRadioGroup2;

public class DeviceGuideActivity_ViewBinding<T extends DeviceGuideActivity> implements Unbinder {
  protected T target;

  /**
   * Both click views are held so unbind() can clear the listeners set on them.
   */
  private View gotoHomePageView;

  private View passView;

  @UiThread
  public DeviceGuideActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a Button.
    view = Utils.findRequiredView(source, R.id.goto_homePage, "field 'gotoHomePage' and method 'gotoHomePage'");
    target.gotoHomePage = Utils.castView(view, R.id.goto_homePage, "field 'gotoHomePage'", Button.class);
    gotoHomePageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.gotoHomePage();
      }
    });
    target.multiRadioGroup2 = Utils.findRequiredViewAsType(source, R.id.multiRadioGroup, "field 'multiRadioGroup2'", MultiRadioGroup2.class);
    view = Utils.findRequiredView(source, R.id.pass, "method 'pass'");
    passView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.pass();
      }
    });
    // The order sets the list indexes: dot 1 is index 0, matching page 0 in onPageSelected.
    target.mIndicators = Utils.listOf(
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.radio_dot_1, "field 'mIndicators'", RadioButton.class), 
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.radio_dot_2, "field 'mIndicators'", RadioButton.class), 
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.radio_dot_3, "field 'mIndicators'", RadioButton.class), 
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.radio_dot_4, "field 'mIndicators'", RadioButton.class), 
        Utils.<RadioButton>findRequiredViewAsType(source, R.id.radio_dot_5, "field 'mIndicators'", RadioButton.class));
  }

  @Override
  public void unbind() {
    T target = this.target;
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    target.viewPager = null;
    target.gotoHomePage = null;
    target.multiRadioGroup2 = null;
    target.mIndicators = null;

    gotoHomePageView.setOnClickListener(null);
    gotoHomePageView = null;
    passView.setOnClickListener(null);
    passView = null;

    // Nulling target makes any later unbind() throw at the check above.
    this.target = null;
  }
}
