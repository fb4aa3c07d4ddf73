/*
 * Lists a gateway's sub-devices with up to five rounds of paged BLLet.Controller.a(gatewayDid,
 * offset, 5) calls 3 seconds apart, stopping at the first non-empty list. If the last result has
 * d() true, the callback gets a list of deviceToJson objects. Otherwise it gets that result's b()
 * code, or -3001 when no result came back.
 */
package cn.com.broadlink.blletasync;

import android.os.SystemClock;

import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

final class SubDeviceListThread
  extends Thread
{
  final DeviceAsyncManager manager;
  private String gatewayDid;
  private SubDeviceManagementCallback callback;
  
  public SubDeviceListThread(DeviceAsyncManager manager, String gatewayDid, SubDeviceManagementCallback callback)
  {
    this.manager = manager;
    this.gatewayDid = gatewayDid;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    super.run();
    BLSubDevListResult result = null;
    for (int i = 0; i < 5; i++)
    {
      String gatewayDid = this.gatewayDid;
      result = BLLet.Controller.a(gatewayDid, 0, 5);
      if (result != null && result.d() && result.a() != null && result.a().a() != null)
      {
        // the list comes in pages of five, fetch the remaining pages
        int total = result.a().b();
        if (total > 5)
        {
          // For example, total 7: 7 % 5 is 2, so 7/5 = 1 more page at offset 5. Total 15 gives
          // 15/5 - 1 = 2 pages at offsets 5 and 10.
          int pages = total % 5 == 0 ? total / 5 - 1 : total / 5;
          for (int page = 0; page < pages; page++)
          {
            BLSubDevListResult pageResult = BLLet.Controller.a(gatewayDid, page * 5 + 5, 5);
            if (pageResult != null && pageResult.d() && pageResult.a() != null && pageResult.a().a() != null) {
              result.a().a().addAll(pageResult.a().a());
            }
          }
        }
      }
      // A successful but empty list is retried, yet after five rounds it is still reported as
      // success with an empty list, where SubDeviceAddThread reports -3103.
      if (result != null && result.d() && result.a() != null && result.a().a() != null && !result.a().a().isEmpty()) {
        break;
      }
      SystemClock.sleep(3000L);
    }
    // devices is null when d() is true but a() is null, and the list below then stays empty.
    List<BLDNADevice> devices = result != null && result.d() && result.a() != null ? result.a().a() : null;
    if (result != null && result.d())
    {
      if (this.callback != null)
      {
        try
        {
          JSONArray list = new JSONArray();
          if (devices != null && !devices.isEmpty())
          {
            for (BLDNADevice device : devices) {
              list.put(DeviceAsyncManager.deviceToJson(device));
            }
          }
          HashMap<String, Object> resultMap = new HashMap<>();
          resultMap.put("list", list);
          this.callback.onResult(ResultBuilder.build(0, resultMap));
        }
        catch (Exception e)
        {
          // Any exception during conversion replaces the whole list with -3001.
          this.callback.onResult(ResultBuilder.build(-3001));
        }
      }
    }
    else if (this.callback != null)
    {
      this.callback.onResult(ResultBuilder.build(result != null ? result.b() : -3001));
    }
  }
}
