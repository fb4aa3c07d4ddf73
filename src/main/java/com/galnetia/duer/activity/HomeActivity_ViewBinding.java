/*
 * Binds a HomeActivity's layout on the UI thread. The constructor looks up six required views by
 * id and assigns them to the activity's fields. It then attaches a debounced click listener to
 * seven further views, each listener forwarding to one activity method. unbind() nulls the six
 * fields and the target, so a second call throws.
 */
package com.galnetia.duer.activity;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galnetia.duer.R;
import com.galnetia.duer.View.NoScrollViewPager;
import com.galnetia.duer.View.widget.MusicView;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
    /**
     * Activity being bound; unbind() sets it to null, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Views that received click listeners in the constructor; each is stored right after its
     * lookup.
     */
    private View showMusicPageView;

    private View hideMusicPageView;

    private View playView;

    private View previousView;

    private View nextView;

    private View playModelView;

    private View setVolumeView;

    @UiThread
    public HomeActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent from source or the view is not of the
        // given class; the quoted text names the field in that error.
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'radioGroup'", RadioGroup.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoScrollViewPager.class);
        target.musicView = Utils.findRequiredViewAsType(source, R.id.musicView, "field 'musicView'", MusicView.class);
        target.bottomNav = Utils.findRequiredViewAsType(source, R.id.bottom_nav, "field 'bottomNav'", LinearLayout.class);
        target.musicTitle = Utils.findRequiredViewAsType(source, R.id.music_title, "field 'musicTitle'", LinearLayout.class);
        target.homeContent = Utils.findRequiredViewAsType(source, R.id.home_content, "field 'homeContent'", LinearLayout.class);
        View view;
        // One local is reused for each step: find the view, store it in its field, then set a
        // listener that holds this binder and the target.
        view = Utils.findRequiredView(source, R.id.show_music_page, "method 'showMusicPage'");
        showMusicPageView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$1(this, target));
        view = Utils.findRequiredView(source, R.id.bottom_arrow_down, "method 'hideMusicPage'");
        hideMusicPageView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$2(this, target));
        view = Utils.findRequiredView(source, R.id.play, "method 'play'");
        playView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$3(this, target));
        view = Utils.findRequiredView(source, R.id.previous, "method 'previous'");
        previousView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$4(this, target));
        view = Utils.findRequiredView(source, R.id.next, "method 'next'");
        nextView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$5(this, target));
        view = Utils.findRequiredView(source, R.id.play_model, "method 'changePlayModel'");
        playModelView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$6(this, target));
        view = Utils.findRequiredView(source, R.id.set_volume, "method 'setVolume'");
        setVolumeView = view;
        view.setOnClickListener(new HomeActivity_ViewBinding$7(this, target));
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, since target is cleared as the last step.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.radioGroup = null;
        target.viewPager = null;
        target.musicView = null;
        target.bottomNav = null;
        target.musicTitle = null;
        target.homeContent = null;
        this.target = null;
    }
}
