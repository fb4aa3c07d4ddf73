/*
 * Handles one configuration run: a blocking BLLet.Controller.a call given timeout - 10 seconds,
 * then findDevice every 3 seconds until timeout seconds after start. If polling finds nothing, the
 * first scanned device whose h() is true and whose d() fits the pid filter is taken instead. A
 * found device passes through two more controller calls and reaches the callback as deviceInfo
 * JSON. If no device is found, the callback gets -4000.
 */
package cn.com.broadlink.blletasync;

import android.os.SystemClock;
import android.util.Log;

import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.result.controller.BLDeviceConfigResult;
import cn.com.broadlink.sdk.result.controller.BLPairResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

final class DeviceConfigThread
  extends Thread
{
  final DeviceAsyncManager manager;
  private HashMap<String, BLDNADevice> knownDevices;
  private BLDeviceConfigParam configParam;
  private int timeout;
  private List<String> pids;
  private DeviceConfigCallback callback;
  private long startTime;
  
  public DeviceConfigThread(DeviceAsyncManager manager, HashMap knownDevices, BLDeviceConfigParam configParam, int timeout, List pids, DeviceConfigCallback callback)
  {
    this.manager = manager;
    this.knownDevices = knownDevices;
    this.configParam = configParam;
    this.timeout = timeout;
    this.pids = pids;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    super.run();
    // startTime is taken before the blocking call, so that call counts against the whole window.
    // For example, timeout 60 with the call using all 50 s leaves about 10 s, which is three or
    // four polls.
    this.startTime = System.currentTimeMillis();
    BLDeviceConfigResult configResult = BLLet.Controller.a(this.configParam, this.timeout - 10);
    String did = configResult.e();
    String configTag = configResult.a();
    if (did != null) {
      Log.d("BROADLINK_LET_SDK_LOG", "Serach Device:" + did);
    }
    BLDNADevice device = null;
    // poll the scanned devices until the new one shows up or the timeout runs out
    while (System.currentTimeMillis() - this.startTime <= this.timeout * 1000 && this.manager.configRunning
        && this.manager.configThread == this)
    {
      // The sleep comes before each check, so even a found device takes at least 3 seconds. A
      // match ends the loop by clearing configRunning, which the next check sees.
      SystemClock.sleep(3000L);
      device = DeviceAsyncManager.findDevice(this.manager, configTag, did, this.pids, this.knownDevices);
      if (device != null && this.manager.configThread == this) {
        this.manager.configRunning = false;
      }
    }
    if (device == null)
    {
      for (Map.Entry<String, BLDNADevice> entry : this.manager.deviceMap.entrySet())
      {
        BLDNADevice candidate = entry.getValue();
        if ((this.pids.isEmpty() && candidate.h())
            || (!this.pids.isEmpty() && candidate.d() != null && this.pids.contains(candidate.d()) && candidate.h()))
        {
          device = candidate;
          break;
        }
      }
    }
    if (this.callback != null)
    {
      if (device == null)
      {
        this.callback.onResult(ResultBuilder.build(-4000));
      }
      else
      {
        try
        {
          BLPairResult pairResult = BLLet.Controller.a(device);
          // Values from pairResult are copied onto the device only when d() is true. b(device) and
          // the callback follow either way.
          if (pairResult.d())
          {
            device.b(pairResult.a());
            device.a(pairResult.e());
          }
          BLLet.Controller.b(device);
          JSONObject info = DeviceAsyncManager.deviceToJson(device);
          HashMap<String, Object> result = new HashMap<>();
          result.put("deviceInfo", info);
          this.callback.onResult(ResultBuilder.build(0, result));
        }
        catch (Exception e)
        {
          this.callback.onResult(ResultBuilder.build(-3001));
        }
      }
    }
    // A thread that was stopped and replaced skips this, since stopDeviceConfig would interrupt
    // and drop the newer thread.
    if (this.manager.configThread == this) {
      this.manager.stopDeviceConfig();
    }
  }
}
