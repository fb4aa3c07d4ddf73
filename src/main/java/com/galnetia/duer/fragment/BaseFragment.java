/*
 * Base fragment supplying a per-class tag, a non-cancelable progress dialog, and
 * onVisible/onHidden hooks for subclasses. Visibility is tracked in the isVisible field, which is
 * fed from three paths. These are setUserVisibleHint once a view exists, onResume/onPause, and
 * onHiddenChanged for hide and show transactions. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.galnetia.duer.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.duer.libcore.view.ProgressDialog;
import com.galnetia.duer.MyApplication;

public class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Evaluated per instance, so it holds the runtime subclass name; it also becomes the dialog
     * title.
     */
    protected String TAG = getClass().getSimpleName();
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String param1;
    private String param2;
    private OnFragmentInteractionListener listener;
    protected ProgressDialog dialog;
    protected boolean mIsViewCreated = false;
    protected boolean isVisible = false;

    public BaseFragment() {
    }

    /**
     * Arguments go into the bundle so they survive recreation; onCreate reads them back.
     */
    public static BaseFragment newInstance(String param1, String param2) {
        BaseFragment fragment = new BaseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString(ARG_PARAM1);
            param2 = getArguments().getString(ARG_PARAM2);
        }
        // getContext is overridden below, so the dialog gets the application instance when the
        // fragment itself has no context.
        dialog = new ProgressDialog(getContext());
        dialog.setTitle(TAG);
        dialog.setCancelable(false);
    }

    /**
     * A dialog still showing is dismissed here, before the activity's windows are closed, so a
     * load that ends later finds it gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that setUserVisibleHint stops firing hooks while no view exists.
        mIsViewCreated = false;
        Log.w(TAG, "onDestroyView");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Placeholder empty view; it also marks the view as created, which a subclass that
        // overrides this without calling super does not do.
        TextView view = new TextView(getActivity());
        view.setText("");
        mIsViewCreated = true;
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Fails at attach time, so every host activity must implement the interface.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {

    }

    protected void showDialog() {
        // isAdded keeps the dialog from showing for a fragment that is not attached to an
        // activity.
        if (dialog != null && isAdded()) {
            dialog.show();
        }
    }

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected void onVisible() {
    }

    protected void onHidden() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints are ignored before a view exists. After that only a change of state fires a hook,
        // so repeated equal hints call onVisible or onHidden at most once.
        if (mIsViewCreated) {
            if (getUserVisibleHint()) {
                if (!isVisible) {
                    isVisible = true;
                    onVisible();
                }
            } else {
                if (isVisible) {
                    isVisible = false;
                    onHidden();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires onVisible on every resume while the fragment is shown, without checking isVisible,
        // so a hint that already fired it can be followed by a second call.
        if (isAdded() && !isHidden()){
            onVisible();
            isVisible = true;
        }
    }

    @Override
    public void onPause() {
        // Either the framework's isVisible() or the tracked field is enough to fire onHidden
        // before pausing.
        if (isVisible() || isVisible){
            onHidden();
            isVisible = false;
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike the hint path, this fires a hook on every call without checking the previous
        // state.
        if (!hidden) {
            onVisible();
            isVisible = true;
        } else {
            onHidden();
            isVisible = false;
        }
    }

    @Override
    public Context getContext() {
        // Falls back to the application instance so that callers get a context even while the
        // fragment is detached.
        return super.getContext() != null ? super.getContext() :
                MyApplication.getInstance();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
