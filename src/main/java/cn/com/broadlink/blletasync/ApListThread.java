/*
 * Runs one BLLet.Controller.b call with the given timeout off the caller's thread and turns the
 * BLGetAPListResult it returns into a single result string for the callback. The result map always
 * starts with the msg from c(). When d() is true and a() has entries, each BLAPInfo becomes an
 * object with ssid and type, and these are collected under APList.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.blletasync.callback.DeviceConfigCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLAPInfo;
import cn.com.broadlink.sdk.data.controller.BLGetAPListResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ApListThread
  extends Thread
{
  final DeviceAsyncManager manager;
  private int timeout;
  private DeviceConfigCallback callback;
  
  public ApListThread(DeviceAsyncManager manager, int timeout, DeviceConfigCallback callback)
  {
    this.manager = manager;
    this.timeout = timeout;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    super.run();
    BLGetAPListResult apListResult = BLLet.Controller.b(this.timeout);
    HashMap<String, Object> result = new HashMap<>();
    result.put("msg", apListResult.c());
    // When d() is false the list is never read, and the callback gets b() with the msg-only map.
    if (!apListResult.d())
    {
      if (this.callback != null) {
        this.callback.onResult(ResultBuilder.build(apListResult.b(), result));
      }
    }
    else
    {
      List<BLAPInfo> apList = apListResult.a();
      // A null or empty list still reaches the callback below, only without an APList key.
      if (apList != null && !apList.isEmpty())
      {
        try
        {
          JSONArray array = new JSONArray();
          for (BLAPInfo info : apList)
          {
            String ssid = info.a();
            int type = info.b();
            JSONObject item = new JSONObject();
            item.put("ssid", ssid);
            item.put("type", type);
            array.put(item);
          }
          result.put("APList", array);
        }
        catch (JSONException e)
        {
          if (this.callback != null) {
            this.callback.onResult(ResultBuilder.build(-3001));
          }
        }
      }
      if (this.callback != null) {
        this.callback.onResult(ResultBuilder.build(apListResult.b(), result));
      }
    }
  }
}
