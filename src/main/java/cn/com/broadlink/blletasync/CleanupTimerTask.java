/*
 * Timer task that walks DeviceAsyncManager.deviceMap and removes stale entries in place through
 * the iterator, which a ConcurrentHashMap allows while other threads keep adding devices.
 */
package cn.com.broadlink.blletasync;

import cn.com.broadlink.sdk.data.controller.BLDNADevice;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

final class CleanupTimerTask
  extends TimerTask
{
  final DeviceAsyncManager manager;
  
  CleanupTimerTask(DeviceAsyncManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    // drop devices that have not been seen for more than 15 seconds
    Iterator<Map.Entry<String, BLDNADevice>> iterator = this.manager.deviceMap.entrySet().iterator();
    while (iterator.hasNext())
    {
      Long lastSeen = iterator.next().getValue().o();
      // An entry whose o() value is 0 is never pruned. Otherwise an entry 16000 ms old is removed,
      // for example, and one 14000 ms old stays.
      if (lastSeen.longValue() != 0L && System.currentTimeMillis() - lastSeen > 15000L) {
        iterator.remove();
      }
    }
  }
}
