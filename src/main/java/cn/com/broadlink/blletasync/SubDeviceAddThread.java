/*
 * Adds one sub-device to a gateway in steps: BLLet.Controller.c with gatewayDid and pid, then up
 * to five rounds of paged list fetches 3 seconds apart until a non-empty list arrives. Next come
 * BLLet.Controller.d on the gateway, the choice of one listed device, and
 * BLLet.Controller.a(gatewayDid, device). Success reports subDeviceInfo; failures report a result
 * code instead.
 */
package cn.com.broadlink.blletasync;

import android.os.SystemClock;

import cn.com.broadlink.base.BLBaseResult;
import cn.com.broadlink.blletasync.callback.SubDeviceManagementCallback;
import cn.com.broadlink.sdk.BLLet;
import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.result.controller.BLSubDevListResult;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

final class SubDeviceAddThread
  extends Thread
{
  final DeviceAsyncManager manager;
  private String gatewayDid;
  private String pid;
  private SubDeviceManagementCallback callback;
  
  public SubDeviceAddThread(DeviceAsyncManager manager, String gatewayDid, String pid, SubDeviceManagementCallback callback)
  {
    this.manager = manager;
    this.gatewayDid = gatewayDid;
    this.pid = pid;
    this.callback = callback;
  }
  
  @Override
  public final void run()
  {
    BLDNADevice device = null;
    super.run();
    BLBaseResult scanResult = BLLet.Controller.c(this.gatewayDid, this.pid);
    if (!scanResult.d() && this.callback != null)
    {
      this.callback.onResult(ResultBuilder.build(scanResult.b()));
      return;
    }
    BLSubDevListResult listResult = null;
    for (int i = 0; i < 5; i++)
    {
      String gatewayDid = this.gatewayDid;
      String pid = this.pid;
      listResult = BLLet.Controller.a(gatewayDid, pid, 0, 5);
      if (listResult != null && listResult.d() && listResult.a() != null && listResult.a().a() != null)
      {
        // the list comes in pages of five, fetch the remaining pages
        int total = listResult.a().b();
        if (total > 5)
        {
          // The first five came with the call above. Total 12 gives 12/5 = 2 more pages at offsets
          // 5 and 10, while total 10 gives 10/5 - 1 = 1 page at offset 5.
          int pages = total % 5 == 0 ? total / 5 - 1 : total / 5;
          for (int page = 0; page < pages; page++)
          {
            BLSubDevListResult pageResult = BLLet.Controller.a(gatewayDid, pid, page * 5 + 5, 5);
            if (pageResult != null && pageResult.d() && pageResult.a() != null && pageResult.a().a() != null) {
              // A failed page is skipped, so the merged list can hold fewer than total entries.
              listResult.a().a().addAll(pageResult.a().a());
            }
          }
        }
      }
      // Only a non-empty list stops the retries. After the fifth try the loop still sleeps 3
      // seconds before giving up.
      if (listResult != null && listResult.d() && listResult.a() != null && listResult.a().a() != null && !listResult.a().a().isEmpty()) {
        break;
      }
      SystemClock.sleep(3000L);
    }
    if (!(listResult != null && listResult.d() && listResult.a() != null && listResult.a().a() != null && !listResult.a().a().isEmpty()))
    {
      if (this.callback != null) {
        // No result gives -4000, a successful but empty list gives -3103, and anything else gives
        // the list call's own b() code.
        this.callback.onResult(ResultBuilder.build(listResult == null ? -4000 : (listResult.d() ? -3103 : listResult.b())));
      }
      return;
    }
    BLLet.Controller.d(this.gatewayDid);
    List<BLDNADevice> devices = listResult.a().a();
    // A lone device, or the first one when pid is null, is the fallback. The loop then takes the
    // first device whose d() equals pid, so a single listed device is added even if its d()
    // differs.
    if (devices.size() == 1 || this.pid == null && devices.size() > 0) {
      device = devices.get(0);
    }
    BLDNADevice subDevice = device;
    for (BLDNADevice candidate : devices)
    {
      if (this.pid == null || candidate.d().equals(this.pid))
      {
        subDevice = candidate;
        break;
      }
    }
    if (subDevice == null)
    {
      if (this.callback != null) {
        this.callback.onResult(ResultBuilder.build(-3103));
      }
      return;
    }
    BLBaseResult addResult = BLLet.Controller.a(this.gatewayDid, subDevice);
    if (addResult.d())
    {
      if (this.callback != null)
      {
        try
        {
          // Same layout as DeviceAsyncManager.deviceToJson, plus gatewayId when k() is non-null.
          JSONObject cookie = new JSONObject();
          cookie.put("lock", subDevice.g());
          cookie.put("type", subDevice.f());
          cookie.put("password", subDevice.i());
          cookie.put("id", subDevice.j());
          cookie.put("key", subDevice.a());
          cookie.put("extend", subDevice.l());
          JSONObject info = new JSONObject();
          info.put("did", subDevice.b());
          info.put("pid", subDevice.d());
          info.put("mac", subDevice.c());
          info.put("name", subDevice.e());
          info.put("cookie", ResultBuilder.encode(cookie.toString()));
          if (subDevice.k() != null) {
            info.put("gatewayId", subDevice.k());
          }
          HashMap<String, Object> result = new HashMap<>();
          result.put("subDeviceInfo", info);
          this.callback.onResult(ResultBuilder.build(0, result));
        }
        catch (Exception e)
        {
          this.callback.onResult(ResultBuilder.build(-3001));
        }
      }
      return;
    }
    // A failed add reports the add call's own b() code.
    if (this.callback != null) {
      this.callback.onResult(ResultBuilder.build(addResult.b()));
    }
  }
}
