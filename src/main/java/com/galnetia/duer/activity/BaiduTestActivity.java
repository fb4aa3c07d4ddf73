/*
 * Shows one SinglePageFragment inside BaseActivity's content frame, put into the
 * single_page_fragment container during onCreate. Fragment interaction callbacks are accepted and
 * ignored.
 */
package com.galnetia.duer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galnetia.duer.R;
import com.galnetia.duer.fragment.BaseFragment;
import com.galnetia.duer.fragment.SinglePageFragment;

public class BaiduTestActivity extends BaseActivity implements BaseFragment.OnFragmentInteractionListener {
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidu_test);

		SinglePageFragment singlePageFragment = new SinglePageFragment();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace runs on every creation, including recreation, so a fresh fragment takes the
		// place of whatever the container held.
		transaction.replace(R.id.single_page_fragment, singlePageFragment);
		// commitAllowingStateLoss lets the replace go ahead even after state has been saved, so
		// the change can be lost if that state is restored.
		transaction.commitAllowingStateLoss();
		transaction.show(singlePageFragment);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {
	}
}
