/*
 * Scan callback that stores each reported device in DeviceAsyncManager.deviceMap under its b()
 * value, so a repeated report replaces the earlier object for that key.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;
import cn.com.broadlink.sdk.interfaces.controller.BLDeviceScanListener;

import org.json.JSONException;

final class DeviceScanListener
  extends BLDeviceScanListener
{
  final DeviceAsyncManager manager;
  
  DeviceScanListener(DeviceAsyncManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void a(BLDNADevice device, boolean isNew)
  {
    this.manager.deviceMap.put(device.b(), device);
    try
    {
      DeviceAsyncManager.deviceToJson(device);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
