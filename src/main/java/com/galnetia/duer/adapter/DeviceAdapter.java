/*
 * Lists Bluetooth LE devices, one row per device with its name and a connect button. Devices
 * arrive through addDevice, which skips one whose BluetoothDevice equals a listed one, or the
 * whole list is replaced with setDevices. A tap on a row's button passes that row's device to the
 * listener given to setOnConnectListener, so the listener must be set before any button is tapped.
 */
package com.galnetia.duer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.smartmate.duerlink.bean.DuerBleDevice;
import com.galnetia.duer.R;

import java.util.ArrayList;

public class DeviceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<DuerBleDevice> devices;
    DeviceAdapter.OnConnectListener listener;

    public DeviceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        devices = new ArrayList<DuerBleDevice>();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int i) {
        return getDevice(i);
    }

    public void setDevices(ArrayList<DuerBleDevice> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    /**
     * Locks on the class object, so every instance shares one lock. The loop keeps going after a
     * match, but || skips the remaining equals calls. With A and B listed, adding A again leaves
     * the list and the views unchanged.
     */
    public void addDevice(DuerBleDevice device) {
        synchronized (DeviceAdapter.class) {
            boolean isHas = false;
            for (DuerBleDevice d : devices) {
                isHas = (isHas || d.getBluetoothDevice().equals(device.getBluetoothDevice()));
            }
            if (!isHas) {
                devices.add(device);
                notifyDataSetChanged();
            }
        }
    }

    public DuerBleDevice getDevice(int i) {
        return devices.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DeviceAdapter.ViewHolder holder;
        if (convertView == null) {
            holder = new DeviceAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.item_layout, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.subtitle = (TextView) convertView.findViewById(2131558860);
            holder.connectButton = (TextView) convertView.findViewById(R.id.button_connect);
            convertView.setTag(holder);
        } else {
            holder = (DeviceAdapter.ViewHolder) convertView.getTag();
        }
        // The device is captured on each bind, so a recycled row's button connects the device it
        // now shows, not the one it showed before.
        final DuerBleDevice device = getDevice(i);
        holder.name.setText(device.getBleDeviceName());
        holder.connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onConnect(device);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView subtitle;
        TextView connectButton;
    }

    public void setOnConnectListener(DeviceAdapter.OnConnectListener listener) {
        this.listener = listener;
    }

    public interface OnConnectListener {
        void onConnect(DuerBleDevice bleDevice);
    }
}
