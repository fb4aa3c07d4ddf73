/*
 * ButterKnife binding for TipsHelpActivity: the constructor copies the three required views into
 * the activity's fields and puts debounced click listeners on the back, next_tip and exit views.
 * unbind clears all of it.
 */
package com.galnetia.duer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;

public class TipsHelpActivity_ViewBinding<T extends TipsHelpActivity> implements Unbinder {
  protected T target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View backView;

  private View nextTipView;

  private View exitView;

  @UiThread
  public TipsHelpActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, naming the field in the message.
    target.tips = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tips'", ListView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'textTip'", RelativeLayout.class);
    target.lastPage = Utils.findRequiredViewAsType(source, R.id.lastPage, "field 'lastPage'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'back'");
    backView = view;
    // Debouncing drops a click arriving in the same frame as the previous one, so a fast double
    // tap on next_tip advances only one page.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_tip, "method 'nextTip'");
    nextTipView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextTip();
      }
    });
    view = Utils.findRequiredView(source, R.id.exit, "method 'exit'");
    exitView = view;
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.exit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    final T target = this.target;
    // A second unbind throws, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    
    target.tips = null;
    target.textTip = null;
    target.lastPage = null;

    backView.setOnClickListener(null);
    backView = null;
    nextTipView.setOnClickListener(null);
    nextTipView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    
    this.target = null;
  }
}
