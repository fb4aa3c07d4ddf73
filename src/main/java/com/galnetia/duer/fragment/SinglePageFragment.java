/*
 * Shows a panel of buttons, each of which opens SinglePageActivity through an explicit Intent
 * carrying a WebType under "type" and a page title under "title". onCreateView only inflates the
 * layout, and onViewCreated then wraps the inflated view in a ViewHolder and attaches one click
 * listener per button. The chat-flow button first checks the device held by MyApplication and
 * shows a warning toast instead of navigating when no device is selected. The other buttons open
 * their page without any check.
 */
package com.galnetia.duer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.duer.libcore.util.ToastUtil;
import com.baidu.duer.smartmate.out.WebType;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.activity.SinglePageActivity;

public class SinglePageFragment extends BaseFragment {


    /**
     * Assigned in onViewCreated, so it stays null until the view exists and must not be used from
     * onCreate or earlier.
     */
    ViewHolder viewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself. Passing container still lets the root's layout params be resolved.
        View rootView = inflater.inflate(R.layout.fragment_single_page_main, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The holder performs every findViewById lookup once. Each button the listeners below use
        // must exist in fragment_single_page_main, or the setOnClickListener calls fail with a
        // null reference.
        viewHolder = new ViewHolder(view);
        viewHolder.skillStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "type" and "title" keys are the contract with the receiving activity, so a
                // new button must use the same two keys and a WebType value.
                Intent intent = new Intent();
                intent.putExtra("type", WebType.SKILLSTORE);
                intent.putExtra("title", "技能商店");
                intent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(intent);
            }
        });
        viewHolder.smartHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", WebType.SMARTHOME);
                intent.putExtra("title", "智能家居");
                intent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(intent);
            }
        });
        viewHolder.resourceAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", WebType.RESOURCE_ACCOUNT);
                intent.putExtra("title", "资源账号");
                intent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(intent);
            }
        });
        viewHolder.unicastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", WebType.UNICAST);
                intent.putExtra("title", "娱乐广场");
                intent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(intent);
            }
        });
        viewHolder.orderCenterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", WebType.ORDER_CENTER);
                intent.putExtra("title", "订单中心");
                intent.setClass(getActivity(), SinglePageActivity.class);
                // Starts through the host activity instead of the fragment. For a plain start the
                // outcome is the same, but getActivity() is read at click time.
                getActivity().startActivity(intent);
            }
        });

        viewHolder.chatFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ternary avoids dereferencing a null device, and the outer comparison also
                // rejects a device whose getDuerDevice() returns null. In either case only the
                // warning toast is shown and no activity starts.
                if ((MyApplication.getInstance().getDevice() == null ? null
                        : MyApplication.getInstance().getDevice().getDuerDevice()) == null) {
                    ToastUtil.toastWarnning(getActivity(), "请先选定当前设备");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", WebType.CHAT_FLOW);
                    intent.putExtra("title", "对话流H5页面");
                    intent.setClass(getActivity(), SinglePageActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // A View holds a single OnClickListener, so this registration replaces the one set just
        // above and is the one in effect for chatFlowButton.
        viewHolder.chatFlowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((MyApplication.getInstance().getDevice() == null ? null
                        : MyApplication.getInstance().getDevice().getDuerDevice()) == null) {
                    ToastUtil.toastWarnning(getActivity(), "请先选定当前设备");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", WebType.CHAT_FLOW);
                    intent.putExtra("title", "对话流H5页面");
                    intent.setClass(getActivity(), SinglePageActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        viewHolder.xiaoduWhisperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("type", WebType.XIAODU_WHISPER);
                intent.putExtra("title", "小度密语");
                intent.setClass(getActivity(), SinglePageActivity.class);
                startActivity(intent);
            }
        });
    }





    /**
     * Caches the button references found under one inflated root, so the listeners never repeat
     * view lookups.
     */
    public static class ViewHolder {

        public View rootView;

        public Button smartHomeButton;
        public Button skillStoreButton;
        public Button resourceAccountButton;
        public Button unicastButton;
        public Button orderCenterButton;

        public Button chatFlowButton;

        public Button xiaoduWhisperButton;

        public Button extraButton;

        /**
         * Each lookup is cast to Button, so the view behind each id must be a Button or the
         * constructor throws ClassCastException. The chat-flow button is found by the id chatflow.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.smartHomeButton = (Button) rootView.findViewById(R.id.smartHomeButton);
            this.skillStoreButton = (Button) rootView.findViewById(R.id.skillStoreButton);
            this.resourceAccountButton = (Button) rootView.findViewById(R.id.resourceAccountButton);
            this.unicastButton = (Button) rootView.findViewById(R.id.unicastButton);
            this.orderCenterButton = (Button) rootView.findViewById(R.id.orderCenterButton);
            this.chatFlowButton = (Button) rootView.findViewById(R.id.chatflow);
            this.xiaoduWhisperButton = (Button) rootView.findViewById(R.id.xiaoduWhisperButton);
            this.extraButton = (Button) rootView.findViewById(R.id.extraButton);
        }
    }
}
