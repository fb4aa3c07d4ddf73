/*
 * Holds the user's devices for a ListView and draws each row as the device name plus a connected
 * or not-connected label taken from isConnected. setDevices replaces the whole list and redraws
 * it, and getDevice lets the screen map a tapped position back to its device.
 */
package com.galnetia.duer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galnetia.duer.R;
import com.galnetia.duer.bean.GalnetiaDevice;

import java.util.ArrayList;

/**
 * The user's speakers in the home screen's device picker, each with its connection state.
 */
public class OwnedDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty, so getCount returns 0 before setDevices is first called.
     */
    private ArrayList<GalnetiaDevice> devices = new ArrayList<>();

    public OwnedDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(ArrayList<GalnetiaDevice> devices) {
        // The caller's list is kept by reference, not copied.
        this.devices = devices;
        notifyDataSetChanged();
    }

    public GalnetiaDevice getDevice(int position) {
        return devices.get(position);
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return getDevice(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_owned_device, null);
        }
        GalnetiaDevice device = getDevice(position);
        ((TextView) convertView.findViewById(R.id.owned_device_name)).setText(device.getDeviceName());
        ((TextView) convertView.findViewById(R.id.owned_device_state)).setText(device.isConnected() ? "已连接" : "未连接");
        return convertView;
    }
}
