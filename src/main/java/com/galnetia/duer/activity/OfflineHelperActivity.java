/*
 * Shows the offline help screen. After inflating the layout, it binds views, fits the title bar
 * under the status bar and colours the status bar. The third paragraph gets the current device's
 * stored Wi-Fi SSID, passed through MatchUtils.stripQuotes, inserted into a format string, or a
 * fixed text when no SSID is stored. Three other paragraphs each get a four-character range made
 * into a styled clickable link: two open AddDeviceActivity and one opens ContactUsActivity.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.db.DaoManager;
import com.galnetia.duer.utils.MatchUtils;
import com.galnetia.duer.utils.StatusBarUtil;

public class OfflineHelperActivity extends BaseActivity {
    @BindView(R.id.offline_help_content_3)
    public TextView offlineHelpContent3;
    @BindView(R.id.offline_help_content_4)
    public TextView offlineHelpContent4;
    @BindView(R.id.offline_help_content_6)
    public TextView offlineHelpContent6;
    @BindView(R.id.offline_help_content_last)
    public TextView offlineHelpContentLast;
    @BindView(R.id.title)
    public RelativeLayout title;
    /**
     * Span-bearing texts built in initViews and kept after being set on their views.
     */
    private SpannableString spannableContent4;
    private SpannableString spannableContent6;
    private SpannableString spannableContentLast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_helper);
        initViews();
    }

    private void initViews() {
        // ButterKnife.bind builds OfflineHelperActivity_ViewBinding for this activity, so the
        // @BindView fields are null until this line runs.
        ButterKnife.bind(this);
        StatusBarUtil.fitTitleBar(this, title);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.red_normal));
        StatusBarUtil.applyStatusBarStyle(this);
        // The SSID is looked up by the current device's id, and the same query runs again below to
        // get the value to format.
        if (DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()) != null) {
            offlineHelpContent3.setText(String.format(getString(R.string.offline_help_content_3), MatchUtils.stripQuotes(DaoManager.getInstance().getDeviceWifiDao().queryWifiSsid(MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId()))));
        } else {
            // Fallback when no SSID is stored: the format string receives a fixed text in place of
            // the SSID.
            offlineHelpContent3.setText(String.format(String.format(getString(R.string.offline_help_content_3), "同一路由器")));
        }
        spannableContent4 = new SpannableString(getString(R.string.offline_help_content_4));
        // Offsets 29 to 33 cover four characters, start inclusive and end exclusive, and the
        // resource string must be at least 33 characters long or setSpan throws. Both spans share
        // the range, so the text is clickable and styled.
        spannableContent4.setSpan(new OfflineHelperActivity$1(this), 29, 33, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableContent4.setSpan(new OfflineHelperActivity$2(this), 29, 33, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod delivers taps to the ClickableSpan; without it the link does not
        // respond.
        offlineHelpContent4.setMovementMethod(LinkMovementMethod.getInstance());
        offlineHelpContent4.setText(spannableContent4);
        spannableContent6 = new SpannableString(getString(R.string.offline_help_content_6));
        spannableContent6.setSpan(new OfflineHelperActivity$3(this), 29, 33, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableContent6.setSpan(new OfflineHelperActivity$4(this), 29, 33, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        offlineHelpContent6.setMovementMethod(LinkMovementMethod.getInstance());
        offlineHelpContent6.setText(spannableContent6);
        spannableContentLast = new SpannableString(getString(R.string.offline_help_content_last));
        // Here the range is 19 to 23, again four characters, and it links to ContactUsActivity.
        spannableContentLast.setSpan(new OfflineHelperActivity$5(this), 19, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableContentLast.setSpan(new OfflineHelperActivity$6(this), 19, 23, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        offlineHelpContentLast.setMovementMethod(LinkMovementMethod.getInstance());
        offlineHelpContentLast.setText(spannableContentLast);
    }
}
