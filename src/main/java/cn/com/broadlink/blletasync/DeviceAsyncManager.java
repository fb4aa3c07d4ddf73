/*
 * Keeps a process-wide map of scanned devices and, on top of BLLet.Controller, lists them,
 * configures new ones and sends infrared control. DeviceScanListener fills deviceMap,
 * CleanupTimerTask prunes it, and queryDeviceList and startDeviceConfig work on snapshots of it.
 * startDeviceConfig sets configRunning and configThread, DeviceConfigThread polls findDevice, and
 * stopDeviceConfig clears both, so one configuration runs at a time. Devices leave as JSON built
 * by deviceToJson and come back through jsonToDevice.
 */
package cn.com.broadlink.blletasync;

import android.util.Log;

import cn.com.broadlink.base.BLCommonTools;
import cn.com.broadlink.base.BLDateUtils;
import cn.com.broadlink.base.BLFileStorageUtils;
import cn.com.broadlink.base.BLFileUtils;
import cn.com.broadlink.blirdaconlib.BLIrdaConLib;
import cn.com.broadlink.blirdaconlib.BLIrdaConState;
import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.data.controller.BLStdData;
import cn.com.broadlink.sdk.param.controller.BLDeviceConfigParam;
import cn.com.broadlink.sdk.param.controller.BLStdControlParam;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAsyncManager
  implements Serializable
{
  private static DeviceAsyncManager instance;
  /**
   * DeviceScanListener fills this map and CleanupTimerTask prunes it, each on its own thread, so
   * it is a concurrent map. queryDeviceList and startDeviceConfig copy it with putAll before
   * working on it.
   */
  volatile ConcurrentHashMap<String, BLDNADevice> deviceMap = new ConcurrentHashMap<>();
  /**
   * Cleared by stopDeviceConfig, or by DeviceConfigThread once its device is found. The polling
   * loop ends when it goes false, or when configThread is no longer that thread.
   */
  volatile boolean configRunning;
  volatile Thread configThread;
  Timer timer = null;
  
  /**
   * Looks for a device that showed up during configuration: by did, or one that was not
   * known before, or by the part of its tag before the last '@'.
   */
  static BLDNADevice findDevice(DeviceAsyncManager manager, String configTag, String did, List<String> pids, HashMap knownDevices)
  {
    // With several matches the first in iteration order wins, and ConcurrentHashMap fixes no
    // order.
    for (Map.Entry<String, BLDNADevice> entry : manager.deviceMap.entrySet())
    {
      BLDNADevice device = entry.getValue();
      // With did set, only the device whose b() equals it passes this test. With did null, any
      // device whose b() is not a key of the snapshot taken before configuration passes. An empty
      // pids list accepts every d(); otherwise d() must be in the list.
      if (((did == null && !knownDevices.containsKey(device.b())) || (did != null && device.b().equals(did)))
          && ((!pids.isEmpty() && pids.contains(device.d())) || pids.isEmpty())) {
        return device;
      }
      // The tag test runs even when did is set, so a device whose tag matches can be returned
      // although its b() differs from did.
      if (device.n() == null || configTag == null) {
        continue;
      }
      String tag = device.n();
      int index = tag.lastIndexOf("@");
      if (index != -1) {
        tag = tag.substring(0, index);
      }
      if (tag.equals(configTag) && (pids.contains(device.d()) || pids.isEmpty())) {
        return device;
      }
    }
    return null;
  }
  
  /**
   * Builds the public JSON form of a device: did, pid, mac and name in the clear, and six more
   * fields packed into an encoded cookie string. jsonToDevice reads the same keys back, so
   * renaming one here breaks the round trip.
   */
  static JSONObject deviceToJson(BLDNADevice device)
    throws JSONException
  {
    // Connection details travel encoded in the "cookie" field
    JSONObject cookie = new JSONObject();
    cookie.put("lock", device.g());
    cookie.put("type", device.f());
    cookie.put("password", device.i());
    cookie.put("id", device.j());
    cookie.put("key", device.a());
    cookie.put("extend", device.l());
    JSONObject info = new JSONObject();
    info.put("did", device.b());
    info.put("pid", device.d());
    info.put("mac", device.c());
    info.put("name", device.e());
    info.put("cookie", ResultBuilder.encode(cookie.toString()));
    return info;
  }
  
  /**
   * Takes the function name from the first value of the first vals entry, finds the functionList
   * entry whose "function" equals it, and sends that entry's first codeList code as an irda set to
   * the device's b(). No match gives -3002.
   */
  static String controlByFunction(BLDNADevice device, String functionList, String stdDataJson)
    throws JSONException
  {
    JSONArray functions = new JSONArray(functionList);
    // Expects at least one vals entry whose first value is a String. An empty list or a value of
    // another type throws at runtime instead of yielding an error code.
    String function = (String) ((BLStdData.Value) ((ArrayList) jsonToStdData(new JSONObject(stdDataJson)).b().get(0)).get(0)).a();
    BLCommonTools.f("deviceControl valFunction:" + function);
    String irCode = null;
    for (int i = 0; i < functions.length(); i++)
    {
      JSONObject item = functions.optJSONObject(i);
      String name = item.optString("function");
      if (name != null && name.equals(function))
      {
        // The first matching entry wins and only its first codeList item is sent. A matching entry
        // with no codeList array throws.
        irCode = item.optJSONArray("codeList").getJSONObject(0).optString("code");
        break;
      }
    }
    if (irCode == null) {
      return ResultBuilder.build(-3002);
    }
    BLCommonTools.f("deviceControl ircode:" + irCode);
    BLStdControlParam param = new BLStdControlParam();
    param.a("set");
    param.a().add("irda");
    BLStdData.Value value = new BLStdData.Value();
    value.a(irCode);
    ArrayList<BLStdData.Value> values = new ArrayList<>();
    values.add(value);
    param.b().add(values);
    return ResultBuilder.build(BLLet.Controller.a(device.b(), null, param).b());
  }
  
  /**
   * Computes an air-conditioner code rather than looking one up. The codeUrl file is downloaded,
   * the four rm_ac values and two BLDateUtils values fill a BLIrdaConState, and BLIrdaConLib turns
   * file and state into the bytes sent as irda.
   */
  static String controlAirConditioner(BLDNADevice device, String codeInfo, String stdDataJson)
    throws JSONException
  {
    String codeUrl = new JSONObject(codeInfo).optString("codeUrl", null);
    if (codeUrl == null) {
      return ResultBuilder.build(-3002);
    }
    IRDeviceHandler.getInstance();
    // Any status other than 200 stops here with -3007, before stdDataJson is even parsed.
    if (IRDeviceHandler.downloadFile(codeUrl) != 200) {
      return ResultBuilder.build(-3007);
    }
    BLStdData data = jsonToStdData(new JSONObject(stdDataJson));
    // Extra params are allowed and are skipped by the loop below. For example, params holding only
    // rm_acpwr and rm_acmode give -3002.
    if (!(data.a().contains("rm_acpwr") && data.a().contains("rm_actemperature")
        && data.a().contains("rm_acmode") && data.a().contains("rm_acwindspeed"))) {
      return ResultBuilder.build(-3002);
    }
    BLIrdaConState state = new BLIrdaConState();
    for (int i = 0; i < data.a().size(); i++)
    {
      String param = (String) data.a().get(i);
      // params[i] is paired with the first value of vals[i], so both arrays must line up index by
      // index. Each value must be an Integer or the cast throws.
      int value = (Integer) ((BLStdData.Value) ((ArrayList) data.b().get(i)).get(0)).a();
      if (param.equals("rm_acpwr")) {
        state.a = value;
      } else if (param.equals("rm_actemperature")) {
        state.b = value;
      } else if (param.equals("rm_acmode")) {
        state.c = value;
      } else if (param.equals("rm_acwindspeed")) {
        state.d = value;
      }
    }
    state.e = BLDateUtils.a();
    state.f = BLDateUtils.b();
    String fileName = BLFileUtils.b(codeUrl);
    String filePath = BLFileStorageUtils.d + File.separator + fileName;
    byte[] code = new BLIrdaConLib().a(filePath, 0, 38, state);
    // A null from the library gives -3002, the same code as malformed input.
    if (code == null) {
      return ResultBuilder.build(-3002);
    }
    String codeStr = BLCommonTools.a(code);
    Log.d("BROADLINK_LET_SDK_LOG", "codeStr:" + codeStr);
    BLStdControlParam controlParam = new BLStdControlParam();
    controlParam.a("set");
    controlParam.a().add("irda");
    BLStdData.Value codeValue = new BLStdData.Value();
    codeValue.a(codeStr);
    ArrayList<BLStdData.Value> values = new ArrayList<>();
    values.add(codeValue);
    controlParam.b().add(values);
    return ResultBuilder.build(BLLet.Controller.a(device.b(), null, controlParam).b());
  }
  
  public static DeviceAsyncManager getInstance()
  {
    synchronized (DeviceAsyncManager.class)
    {
      if (instance == null) {
        instance = new DeviceAsyncManager();
      }
    }
    return instance;
  }
  
  /**
   * Inverse of jsonToStdData: params become a string array, and each value list becomes an array
   * of val/idx objects, with vals[i] belonging to params[i]. A JSONException is logged and the
   * partly built object is returned.
   */
  static JSONObject stdDataToJson(BLStdData data)
  {
    if (data == null) {
      return null;
    }
    JSONObject json = new JSONObject();
    try
    {
      JSONArray params = new JSONArray();
      for (String param : data.a()) {
        params.put(param);
      }
      json.put("params", params);
      JSONArray vals = new JSONArray();
      for (ArrayList<BLStdData.Value> valueList : data.b())
      {
        JSONArray items = new JSONArray();
        for (BLStdData.Value value : valueList)
        {
          JSONObject item = new JSONObject();
          item.put("val", value.a());
          item.put("idx", value.b());
          items.put(item);
        }
        vals.put(items);
      }
      json.put("vals", vals);
    }
    catch (JSONException e)
    {
      BLCommonTools.a(e);
    }
    return json;
  }
  
  /**
   * A missing idx reads as 0. data.a is set only after every param has been read, and data.b only
   * after every value list, so a failure inside either loop drops that whole list rather than
   * leaving part of it.
   */
  private static BLStdData jsonToStdData(JSONObject json)
  {
    BLStdData data = new BLStdData();
    try
    {
      ArrayList<String> params = new ArrayList<>();
      JSONArray paramArray = json.optJSONArray("params");
      for (int i = 0; i < paramArray.length(); i++) {
        params.add(paramArray.optString(i, null));
      }
      data.a(params);
      ArrayList<ArrayList<BLStdData.Value>> vals = new ArrayList<>();
      JSONArray valArray = json.optJSONArray("vals");
      for (int i = 0; i < valArray.length(); i++)
      {
        JSONArray items = valArray.optJSONArray(i);
        ArrayList<BLStdData.Value> values = new ArrayList<>();
        for (int j = 0; j < items.length(); j++)
        {
          BLStdData.Value value = new BLStdData.Value();
          JSONObject item = items.optJSONObject(j);
          value.a(item.optInt("idx"));
          value.a(item.opt("val"));
          values.add(value);
        }
        vals.add(values);
      }
      data.b(vals);
    }
    catch (Exception e)
    {
      // malformed input leaves the data partly filled
    }
    return data;
  }
  
  /**
   * A device already in deviceMap under this did is returned as it is, ignoring the other fields
   * and the cookie. Only unknown dids are rebuilt. A cookie that does not decode to JSON throws,
   * and the rebuilt device is not put into deviceMap.
   */
  final BLDNADevice jsonToDevice(JSONObject json)
    throws JSONException
  {
    if (json == null) {
      return null;
    }
    String did = json.optString("did");
    BLDNADevice device = this.deviceMap.get(did);
    if (device == null)
    {
      device = new BLDNADevice();
      device.b(did);
      device.d(json.optString("pid"));
      device.c(json.optString("mac"));
      device.e(json.optString("name"));
      JSONObject cookie = new JSONObject(ResultBuilder.decode(json.optString("cookie")));
      device.a(cookie.optBoolean("lock"));
      device.a(cookie.optInt("type"));
      device.a(cookie.optLong("password"));
      device.b(cookie.optInt("id"));
      device.a(cookie.optString("key"));
      device.g(cookie.optString("extend"));
    }
    return device;
  }
  
  /**
   * The flag is cleared first because SystemClock.sleep in the polling loop ignores interrupts.
   * The loop only stops at its next check of configRunning. Dropping the reference at once lets a
   * new configuration start before the old thread has finished; the old thread then sees that it
   * is no longer configThread and leaves the new configuration alone.
   */
  final void stopDeviceConfig()
  {
    this.configRunning = false;
    if (this.configThread != null)
    {
      this.configThread.interrupt();
      this.configThread = null;
    }
  }
  
  /**
   * Refused with -3008 while a configuration thread is registered. With a did only that device is
   * listed, without one every device is, and an empty outcome gives -3103 rather than an empty
   * list. Past the busy check the callback must be non-null.
   */
  final void queryDeviceList(JSONObject params, DeviceConfigCallback callback)
  {
    if (this.configThread != null)
    {
      if (callback != null) {
        callback.onResult(ResultBuilder.build(-3008));
      }
      return;
    }
    String did = null;
    if (params != null) {
      // The null default means a missing did key lists all devices.
      did = params.optString("did", null);
    }
    HashMap<String, BLDNADevice> devices = new HashMap<>();
    devices.putAll(this.deviceMap);
    try
    {
      if (did != null)
      {
        BLDNADevice device = devices.get(did);
        if (device != null)
        {
          JSONObject info = deviceToJson(device);
          JSONArray list = new JSONArray();
          list.put(info);
          HashMap<String, Object> result = new HashMap<>();
          result.put("list", list);
          callback.onResult(ResultBuilder.build(0, result));
        }
        else
        {
          callback.onResult(ResultBuilder.build(-3103));
        }
      }
      else if (devices.isEmpty())
      {
        callback.onResult(ResultBuilder.build(-3103));
      }
      else
      {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, BLDNADevice> entry : devices.entrySet()) {
          list.put(deviceToJson(entry.getValue()));
        }
        HashMap<String, Object> result = new HashMap<>();
        result.put("list", list);
        callback.onResult(ResultBuilder.build(0, result));
      }
    }
    catch (JSONException e)
    {
      callback.onResult(ResultBuilder.build(-3001));
    }
  }
  
  /**
   * Rejects a second configuration with -3008 while configThread is set. A null params object, a
   * missing ssid or a timeout of 10 or less is rejected with -3002.
   */
  final void startDeviceConfig(JSONObject params, DeviceConfigCallback callback)
  {
    if (this.configThread != null)
    {
      if (callback != null) {
        callback.onResult(ResultBuilder.build(-3008));
      }
      return;
    }
    if (params == null)
    {
      if (callback != null) {
        callback.onResult(ResultBuilder.build(-3002));
      }
      return;
    }
    String ssid = params.optString("ssid", null);
    String password = params.optString("password");
    // The default of 10 fails the timeout > 10 test below, so callers must pass more. For example,
    // 60 gives the polling thread a 60 second window in total.
    int timeout = params.optInt("timeout", 10);
    int version = params.optInt("version", 2);
    JSONArray pidArray = params.optJSONArray("pid");
    List<String> pids = new ArrayList<>();
    if (pidArray != null)
    {
      for (int i = 0; i < pidArray.length(); i++) {
        pids.add(pidArray.optString(i));
      }
    }
    // the SDK's config step gets timeout - 10 seconds, the rest is spent waiting for the device
    if (ssid != null && timeout > 10)
    {
      BLDeviceConfigParam configParam = new BLDeviceConfigParam();
      configParam.a(ssid);
      configParam.b(password);
      configParam.a(version);
      // findDevice compares against this snapshot when no did comes back, so devices already known
      // before configuration never count as the new one.
      HashMap<String, BLDNADevice> knownDevices = new HashMap<>();
      knownDevices.putAll(this.deviceMap);
      // Set before the thread starts, so the polling loop's first check of configRunning passes.
      this.configRunning = true;
      this.configThread = new DeviceConfigThread(this, knownDevices, configParam, timeout, pids, callback);
      this.configThread.start();
    }
    else if (callback != null)
    {
      callback.onResult(ResultBuilder.build(-3002));
    }
  }
}
