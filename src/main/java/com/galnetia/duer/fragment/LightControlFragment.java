/*
 * Lets the user control a lamp from one screen: an on/off switch, brightness and
 * colour-temperature seek bars, a colour wheel and seven preset buttons. Each control first checks
 * that the device from MyApplication is present and that both its MQTT and IOT flags report
 * online. It then publishes its value through the MyMqtt singleton, tagged with the device's id,
 * and most controls also log an Analyzer event. Device state comes back two ways: the online()
 * broadcast callback copies the stored attribute list into the controls, and Bus messages on the
 * main thread apply single values. Each incoming update detaches the control's listener, sets the
 * value and reattaches the listener, so a device report is not published straight back to the
 * device.
 */
package com.galnetia.duer.fragment;

import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.galnetia.duer.MyApplication;
import com.galnetia.duer.MyMqtt;
import com.galnetia.duer.R;
import com.galnetia.duer.View.Switch;
import com.galnetia.duer.View.widget.IndicatorSeekBar;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.bean.GalnetiaDeviceList.DeviceInfo;
import com.galnetia.duer.broadcast.DeviceStateReceiver;
import com.galnetia.duer.bus.Bus;
import com.galnetia.duer.bus.EventMessage;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements DeviceStateListener so that the receiver built in onCreate can call back into this
 * fragment when the device goes online, goes offline, fails to connect or reconnects.
 */
public class LightControlFragment extends BaseFragment implements DeviceStateReceiver.DeviceStateListener {
    private Switch onOffSwitch;
    private IndicatorSeekBar brightnessSeekBar;
    private IndicatorSeekBar colorTempSeekBar;
    ImageView colorWheel;
    ImageView colorCursor;
    /**
     * Copy of the colour wheel's rendered pixels. It stays null until the first touch while the
     * device is online, is filled then, and is reused for every later touch.
     */
    Bitmap colorWheelBitmap;
    private ImageView nightLightButton;
    private ImageView whiteLightButton;
    private ImageView dayLightButton;
    private ImageView candleLightButton;
    private ImageView rainbowLightButton;
    private ImageView romanticLightButton;
    private ImageView musicLightButton;

    /**
     * Registered on the application context in onCreate and unregistered in onDestroy, so it lives
     * as long as the fragment, not as long as its view.
     */
    private DeviceStateReceiver deviceStateReceiver;

    // Time the user last dragged or released a seek bar; device updates are ignored for 5 s afterwards
    long brightnessTouchTime;
    /**
     * Set only in onStopTrackingTouch, unlike brightnessTouchTime, which each user drag step also
     * refreshes. Colour-temperature reports that arrive during a drag begun more than 5 s after
     * the last release are still applied.
     */
    long colorTempTouchTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
        // The receiver holds this fragment as its listener and routes the four actions added below
        // to online(), offline(), connectFailed() and reconnect().
        deviceStateReceiver = new DeviceStateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DeviceStateReceiver.actionOffline);
        intentFilter.addAction(DeviceStateReceiver.actionOnline);
        intentFilter.addAction(DeviceStateReceiver.actionConnectFailed);
        intentFilter.addAction(DeviceStateReceiver.actionReconnect);
        MyApplication.getInstance().registerReceiver(deviceStateReceiver, intentFilter);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lightconrtol, container, false);
        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        bindViews((ScrollView) view);
        // Registration follows the view's lifecycle and is undone in onDestroyView, so Bus events
        // never touch views that have been destroyed.
        Bus.register(this);
        return view;
    }

    private void bindViews(ScrollView view) {
        onOffSwitch = view.findViewById(R.id.onoff);
        brightnessSeekBar = view.findViewById(R.id.brightness);
        colorTempSeekBar = view.findViewById(R.id.colortemp);
        colorWheel = view.findViewById(R.id.color_wheel);
        colorCursor = view.findViewById(R.id.color_cursor);


        colorWheel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false while the device is missing or offline leaves the touch
                // unconsumed, so the wheel neither moves the cursor nor publishes anything.
                if (MyApplication.getInstance().getDevice() == null
                        || !MyApplication.getInstance().getDevice().isMQTTOnline()
                        || !MyApplication.getInstance().getDevice().isIOTOnline()) {
                    return false;
                }
                // The drawing cache is switched on only long enough to copy it. The copy is what
                // later touches sample, so the wheel must already be laid out and drawn by the
                // first touch.
                if (colorWheelBitmap == null) {
                    colorWheel.setDrawingCacheEnabled(true);
                    Bitmap b = colorWheel.getDrawingCache();
                    colorWheelBitmap = Bitmap.createBitmap(b);
                    colorWheel.setDrawingCacheEnabled(false);
                }
                // Down, move and up all sample a colour, so a tap sends one colour and a drag
                // sends one for each move event.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Point point = new Point();
                    point.x = (int) event.getX();
                    point.y = (int) event.getY();
                    // Bitmap.getPixel throws IllegalArgumentException outside the bitmap. This
                    // check keeps touches dragged past the wheel's edges from reaching it.
                    if (point.x < colorWheelBitmap.getWidth() && point.y < colorWheelBitmap.getHeight()
                            && point.y >= 0 && point.x >= 0) {


                        int pixel = colorWheelBitmap.getPixel(point.x, point.y);

                        int red = Color.red(pixel);
                        int green = Color.green(pixel);
                        int blue = Color.blue(pixel);
                        Log.w("xxxxx", red + "   " + green + "  " + blue);

                        //统计 开始
                        int sum = 0;
                        // Packs the three channels into decimal groups of three digits. For
                        // example red 255, green 128, blue 0 gives 255128000. The largest result,
                        // 255255255, still fits in an int.
                        sum += red*1000*1000;
                        sum += green * 1000;
                        sum += blue;
                        Map<String, String> colorValueParameter = new HashMap<>(1);
                        colorValueParameter.put("灯光颜色", "颜色值");
                        Analyzer.trackEventWithParamsAndCount(getContext(),"light_color_num", colorValueParameter,sum);
                        Analyzer.trackEvent(getContext(), "control_light_color_click");
                        //统计 结束

                        MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishColor(red, green, blue, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                        // The cursor's left edge is placed at the touch point and clamped so the
                        // cursor stays inside the bitmap. With a bitmap 600 wide and a cursor 40
                        // wide, a touch at x=590 puts the cursor at 560.
                        if (point.x > colorWheelBitmap.getWidth() - colorCursor.getWidth()) {
                            colorCursor.setX(colorWheelBitmap.getWidth() - colorCursor.getWidth());
                        } else {
                            colorCursor.setX(point.x);
                        }
                        if (point.y > colorWheelBitmap.getHeight() - colorCursor.getHeight()) {

                            colorCursor.setY(colorWheelBitmap.getHeight() - colorCursor.getHeight());
                        } else {

                            colorCursor.setY(point.y);
                        }
                        return true;
                    }
                    // For an ACTION_DOWN outside the bitmap, returning false tells Android this
                    // view does not want the gesture, so it gets no further events from it.
                    return false;
                }
                // Other actions, such as cancel, are consumed without doing anything.
                return true;
            }
        });
        // The three listeners are kept in fields so the state-update code can detach and reattach
        // the same instances.
        onOffSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
        brightnessSeekBar.setOnSeekChangeListener(brightnessSeekBarChangeListener);
        colorTempSeekBar.setOnSeekChangeListener(colortempSeekBarChangeListener);
        nightLightButton = view.findViewById(R.id.night_light);
        whiteLightButton = view.findViewById(R.id.white_light);
        dayLightButton = view.findViewById(R.id.day_light);
        candleLightButton = view.findViewById(R.id.candle_light);
        rainbowLightButton = view.findViewById(R.id.rainbow_light);
        romanticLightButton = view.findViewById(R.id.romantic_light);
        musicLightButton = view.findViewById(R.id.music_light);

        // All seven preset buttons share the fragment's onClick, which tells them apart by view
        // id.
        nightLightButton.setOnClickListener(this);
        whiteLightButton.setOnClickListener(this);
        dayLightButton.setOnClickListener(this);
        candleLightButton.setOnClickListener(this);
        rainbowLightButton.setOnClickListener(this);
        romanticLightButton.setOnClickListener(this);
        musicLightButton.setOnClickListener(this);
    }

    Switch.OnCheckedChangeListener onCheckedChangeListener = new Switch.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(Switch buttonView, boolean isChecked) {
            // The click is logged before the online check, so it is counted even when nothing is
            // published.
            Analyzer.trackEvent(getContext(),"control_light_onoff_click");
            Log.w(TAG, isChecked + "");
            if (isChecked) {
                if (MyApplication.getInstance().getDevice() == null
                        || !MyApplication.getInstance().getDevice().isMQTTOnline()
                        || !MyApplication.getInstance().getDevice().isIOTOnline()) {
                    return;
                }
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishSwitch(1, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
            } else {
                if (MyApplication.getInstance().getDevice() == null
                        || !MyApplication.getInstance().getDevice().isMQTTOnline()
                        || !MyApplication.getInstance().getDevice().isIOTOnline()) {
                    return;
                }
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishSwitch(0, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
            }
        }
    };
    IndicatorSeekBar.OnSeekBarChangeListener brightnessSeekBarChangeListener = new IndicatorSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            Log.w(TAG,progress+"");
            // Only touches by the user refresh the hold-off time; setProgress from device reports
            // runs with the listener detached and never gets here.
            if (fromUserTouch) {
                brightnessTouchTime = System.currentTimeMillis();
            }
            if (MyApplication.getInstance().getDevice() == null
                    || !MyApplication.getInstance().getDevice().isMQTTOnline()
                    || !MyApplication.getInstance().getDevice().isIOTOnline()) {
                return;
            }
            // Publishes on every progress step, so one drag sends a run of brightness messages,
            // not just the final value.
            MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishBrightness(progress,MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
        }

        @Override
        public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String tickText, boolean fromUserTouch) {

        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
            Analyzer.trackEvent(getContext(),"control_light_brightness_click");
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            //统计开始
            Map<String, String> brightnessNumParameter = new HashMap<>(1);
            brightnessNumParameter.put("灯光亮度", "亮度值");
            Analyzer.trackEventWithParamsAndCount(getContext(),"light_brightness_num", brightnessNumParameter,seekBar.getProgress());
            // Restarting the clock on release means the 5 s hold-off in onMessageEvent is counted
            // from when the user lets go.
            brightnessTouchTime = System.currentTimeMillis();
            //统计结束
        }
    };

    IndicatorSeekBar.OnSeekBarChangeListener colortempSeekBarChangeListener = new IndicatorSeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch) {
            Log.w(TAG,progress+"");
            if (MyApplication.getInstance().getDevice() == null
                    || !MyApplication.getInstance().getDevice().isMQTTOnline()
                    || !MyApplication.getInstance().getDevice().isIOTOnline()) {
                return;
            }
            // As with brightness, every progress step during a drag publishes a colour-temperature
            // message.
            MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishColorTemperature(progress, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
        }

        @Override
        public void onSectionChanged(IndicatorSeekBar seekBar, int progress, String tickText, boolean fromUserTouch) {

        }

        @Override
        public void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick) {
        Analyzer.trackEvent(getContext(),"control_light_temperature_click");
        }

        @Override
        public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            Map<String, String> colorTemperatureNumParameter = new HashMap<>(1);
            colorTemperatureNumParameter.put("灯光色温", "色温值");
            Analyzer.trackEventWithParamsAndCount(getContext(),"light_temperature_num", colorTemperatureNumParameter,seekBar.getProgress());
            // This is the only place colorTempTouchTime changes, so the hold-off for
            // colour-temperature reports starts only at release.
            colorTempTouchTime = System.currentTimeMillis();
        }
    };

    /**
     * This handles the preset buttons, which are wired to this fragment in bindViews. Each preset
     * is sent as a scene command carrying a MyMqtt constant.
     */
    @Override
    public void onClick(View v) {
        // One check covers all presets. While the device is missing or offline a click does
        // nothing, not even the analytics event.
        if (MyApplication.getInstance().getDevice() == null
                || !MyApplication.getInstance().getDevice().isMQTTOnline()
                || !MyApplication.getInstance().getDevice().isIOTOnline()) {
            return;
        }
        switch (v.getId()) {

            case R.id.night_light:
                //统计 开始
               Analyzer.trackEvent(getContext(),"control_light_night_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.nightLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            case R.id.white_light:
                // Unlike the other presets, this one logs no Analyzer event.
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.readingLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            case R.id.day_light:
                //统计 开始
                Analyzer.trackEvent(getContext(), "control_light_day_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.daylightLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            case R.id.candle_light:
                //统计 开始
                Analyzer.trackEvent(getContext(),"control_light_candle_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.candleLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            case R.id.rainbow_light:
                //统计 开始
                Analyzer.trackEvent(getContext(),"control_light_rainbow_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.rainbowLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            case R.id.romantic_light:
                //统计 开始
                Analyzer.trackEvent(getContext(),"control_light_romantic_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.romanticLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;

            case R.id.music_light:
                //统计 开始
                Analyzer.trackEvent(getContext(),"control_light_music_light_click");
                //统计 结束
                MyMqtt.getInstance(MyApplication.getInstance(), MyApplication.getInstance().getUserName()).publishScene(MyMqtt.musicLampType, MyApplication.getInstance().getDevice().getDuerDevice().getDeviceId());
                break;
            default:
                // Ids other than the seven presets fall through here, so a click listener added
                // elsewhere with this fragment would publish nothing.
                break;

        }


    }

    @Override
    public void offline(String data) {

    }

    @Override
    public void online() {
        // Walks the device's stored attribute list and applies the three names it knows. Other
        // names are ignored, and if a name appears twice the later entry wins.
        DeviceInfo deviceInfo = MyApplication.getInstance().getDevice().getDeviceInfo();
        for (int i = 0; i < deviceInfo.attributeList.size(); i++) {
            if (deviceInfo.attributeList.get(i).name.equals("switch")) {
                onOffSwitch.setOnCheckedChangeListener(null);
                // Only the exact string "1" turns the switch on. Any other value, including
                // "true", turns it off.
                onOffSwitch.setChecked(deviceInfo.attributeList.get(i).value.equals("1"));
                onOffSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
            }
            if (deviceInfo.attributeList.get(i).name.equals("brightness")) {
                brightnessSeekBar.setOnSeekChangeListener(null);
                // Integer.valueOf throws NumberFormatException if the stored value is not a plain
                // integer, and that would stop the loop part way through.
                brightnessSeekBar.setProgress(Integer.valueOf(deviceInfo.attributeList.get(i).value));
                brightnessSeekBar.setOnSeekChangeListener(brightnessSeekBarChangeListener);
            }
            if (deviceInfo.attributeList.get(i).name.equals("colorTemperature")) {
                colorTempSeekBar.setOnSeekChangeListener(null);
                colorTempSeekBar.setProgress(Integer.valueOf(deviceInfo.attributeList.get(i).value));
                colorTempSeekBar.setOnSeekChangeListener(colortempSeekBarChangeListener);
            }

        }
        // The switch is enabled only after the first online callback.
        onOffSwitch.setEnabled(true);
    }

    @Override
    public void connectFailed(String data) {


    }

    @Override
    public void reconnect() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers onDestroy running even though the receiver was never created.
        if (deviceStateReceiver != null) {
            MyApplication.getInstance().unregisterReceiver(deviceStateReceiver);
        }
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so the views below can be changed
     * directly even when the bus posts from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        boolean switchValue;
        int brightnessValue;
        switch (event.what) {

            case 14:
                // The payload must be a String holding an integer. Any other type throws
                // ClassCastException and non-numeric text throws NumberFormatException. Only 1
                // means on.
                if (Integer.valueOf((String) event.payload) == 1) {
                    switchValue = true;
                } else {
                    switchValue = false;
                }
                Log.w(TAG, "onoff  :" + switchValue);
                // With the listener detached, setChecked does not fire onCheckedChanged, which
                // would otherwise publish the reported state back to the device and log an
                // analytics click.
                onOffSwitch.setOnCheckedChangeListener(null);
                onOffSwitch.setChecked(switchValue);
                onOffSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
                break;
            case 16:
                brightnessValue = Integer.valueOf((String) event.payload);
                Log.w(TAG, "brightnessValue  :" + brightnessValue);
                // Device reports are dropped while the user drags and for 5000 ms after the user releases the bar, so a
                // stale echo of an earlier value cannot pull the thumb back while the lamp catches
                // up. The field starts at 0, so reports before any touch are always applied.
                if (System.currentTimeMillis() - brightnessTouchTime > 5000) {
                    // Detaching the listener keeps this device-driven setProgress from publishing
                    // brightness again or refreshing brightnessTouchTime.
                    brightnessSeekBar.setOnSeekChangeListener(null);
                    brightnessSeekBar.setProgress(brightnessValue);
                    brightnessSeekBar.setOnSeekChangeListener(brightnessSeekBarChangeListener);
                }
                break;
            case 15:
                int colorTemperatureValue = Integer.valueOf((String) event.payload);
                Log.w(TAG, "colorTemperature  " + colorTemperatureValue);
                // Same 5000 ms hold-off as brightness, but timed only from the last release of the
                // colour-temperature bar.
                if (System.currentTimeMillis() - colorTempTouchTime > 5000) {
                    colorTempSeekBar.setOnSeekChangeListener(null);
                    colorTempSeekBar.setProgress(colorTemperatureValue);
                    colorTempSeekBar.setOnSeekChangeListener(colortempSeekBarChangeListener);
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreateView, so after the view is gone no Bus event
        // reaches this fragment's stale widgets.
        Bus.unregister(this);
    }
}
