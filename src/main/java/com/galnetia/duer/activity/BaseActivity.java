/*
 * Base for the app's screens. It installs a shell layout with a status bar view and a content
 * frame, and sends every setContentView and addContentView into that frame, so a subclass must
 * call super.onCreate before setting its own layout. It owns a non-cancelable progress dialog for
 * showLoading and dismissLoading, reports page and session timing to Analyzer on resume and pause,
 * and makes the home and login screens need two back presses to quit.
 */
package com.galnetia.duer.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.galnetia.duer.R;
import com.galnetia.duer.analyze.Analyzer;

@SuppressLint("Registered")
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Each subclass gets its own simple class name here, and onCreate uses it as the progress
	 * dialog's title.
	 */
	protected final String TAG = getClass().getSimpleName();
	/**
	 * Milliseconds allowed between the two back presses that quit the app.
	 */
	public static final int EXIT_TIME = 2000;
	private long lastBackPressTime;
	private View statusBarView;
	private FrameLayout contentFrame;
	protected ProgressDialog progressDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A window feature has to be requested before any content is set, so this comes before the
		// shell layout is installed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Calls the framework's version directly, because the overrides below add into
		// contentFrame, which is still null at this point.
		super.setContentView(R.layout.activity_base);

		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle(TAG);
		progressDialog.setCancelable(false);

		findViews();
		// Must run after findViews, because it sets the visibility of statusBarView.
		setTransparentStatusBar();
	}

	private void findViews() {
		statusBarView = findViewById(R.id.status_bar_view);
		contentFrame = (FrameLayout) findViewById(R.id.content_frame);
	}

	@Override
	public void setContentView(int layoutResID) {
		// With a null parent the layout's root params are not applied, so the view is added with
		// the content frame's default params.
		View view = View.inflate(this, layoutResID, null);
		setContentView(view);
	}

	@Override
	public void setContentView(View view) {
		contentFrame.removeAllViews();
		contentFrame.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		contentFrame.removeAllViews();
		contentFrame.addView(view, params);
	}

	@Override
	public void addContentView(View view, ViewGroup.LayoutParams params) {
		// Unlike setContentView, this keeps what is already in the frame and stacks the new view
		// on top.
		contentFrame.addView(view, params);
	}

	protected Context getContext() {
		return this;
	}

	protected void showLoading() {
		// Does nothing once the activity is finishing or destroyed. Any exception from showing the
		// dialog is only printed.
		if (isFinishing() || isDestroyed() || progressDialog == null) {
			return;
		}

		if (!progressDialog.isShowing()) {
			try {
				progressDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void dismissLoading() {
		if (isFinishing() || isDestroyed() || progressDialog == null) {
			return;
		}

		if (progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Screens whose isFragmentActivity returns true skip page tracking here and in
			// onPause, but their session is still resumed and paused.
			if (!isFragmentActivity()) {
				Analyzer.trackPageStart(getClass().getSimpleName());
			}
			Analyzer.resumeSession(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			if (!isFragmentActivity()) {
				Analyzer.trackPageEnd(getClass().getSimpleName());
			}
			Analyzer.pauseSession(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onBackPressed() {
		// On the home and login screens a second press within EXIT_TIME quits the app
		if ((this instanceof HomeActivity) || (this instanceof LoginActivity)) {
			// lastBackPressTime starts at 0, so the first press always shows the toast. Example: a
			// press at t=10000 records that time, a second press at 11500 (1500 ms later, not over
			// 2000) exits, and a press at 12500 instead toasts again and restarts the window.
			if (System.currentTimeMillis() - this.lastBackPressTime > EXIT_TIME) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.lastBackPressTime = System.currentTimeMillis();
			} else {
				// System.exit ends the whole process, not just this activity.
				System.exit(0);
			}
			return;
		}
		super.onBackPressed();
	}

	/**
	 * 设置状态栏透明，仅在 API 23 及以上生效
	 */
	public void setTransparentStatusBar() {
		// Below API 23 nothing here runs, and statusBarView keeps the visibility set in the
		// layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			statusBarView.setVisibility(getTransparentStatusBarSupport() ? View.VISIBLE : View.GONE);
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			// Content is laid out under the status bar, and the bar's icons are drawn dark against
			// the transparent background.
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	/**
	 * 是否支持透明状态栏，默认支持
	 */
	protected boolean getTransparentStatusBarSupport() {
		return true;
	}

	/**
	 * A subclass returns true to turn off per-class page tracking in onResume and onPause.
	 */
	protected boolean isFragmentActivity() {
		return false;
	}
}
