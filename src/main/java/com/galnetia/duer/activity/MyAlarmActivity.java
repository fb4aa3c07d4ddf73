/*
 * Lists the connected device's alarms and timers and lets the user delete them one at a time or
 * all at once. At startup it registers as a render observer on the device's ControllerManager and
 * asks for both lists. Incoming list payloads are merged into the adapter through onDataChanaged,
 * and alarmTokens remembers which tokens are already shown. Deletions are sent to the controller
 * by token and mirrored locally in the adapter and the token list. With no device,
 * controllerManager stays null and the list stays empty.
 */
package com.galnetia.duer.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderAlarmListPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderPayload;
import com.baidu.duer.smartmate.protocol.dlp.bean.screen.RenderTimerListPayload;
import com.baidu.duer.smartmate.proxy.controller.ControllerManager;
import com.baidu.duer.smartmate.proxy.controller.DCSDataObserver;
import com.galnetia.duer.MyApplication;
import com.galnetia.duer.R;
import com.galnetia.duer.adapter.AlarmAdapter;
import com.galnetia.duer.analyze.Analyzer;
import com.galnetia.duer.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyAlarmActivity
  extends BaseActivity
  implements DCSDataObserver<RenderPayload>, com.galnetia.duer.adapter.AlarmAdapter$IonSlidingViewClickListener
{
  @BindView(R.id.alarms)
  public RecyclerView alarms;
  /**
   * Tokens of every item now in the adapter, shared by alarms and timers. Used to skip items
   * already added when a list payload arrives again.
   */
  private List<String> alarmTokens;
  private AlarmAdapter adapter;
  @BindView(R.id.clearalarm)
  public TextView clearalarm;
  private ControllerManager controllerManager;

  @OnClick(R.id.back)
  public void back() {
    finish();
  }

  @OnClick(R.id.clearalarm)
  public void clearAlarm() {
    Analyzer.trackEvent(getContext(), "me_reminder_clear_click");
    // Nothing is sent when there is no controller, and the list is left untouched too.
    if ((this.adapter.getItemCount() > 0) && (this.controllerManager != null))
    {
      // Each item is deleted on the device by its token, according to its type. Local tokens and
      // items are dropped only after the loop, because the loop reads them by index.
      for (int i = 0; i < this.adapter.getItemCount(); i++) {
        if ((this.adapter.getItems().get(i) instanceof RenderAlarmListPayload.Alarm)) {
          this.controllerManager.deleteRenderAlarm(((RenderAlarmListPayload.Alarm)this.adapter.getItems().get(i)).getToken());
        } else if ((this.adapter.getItems().get(i) instanceof RenderTimerListPayload.Timer)) {
          this.controllerManager.deleteRenderTimer(((RenderTimerListPayload.Timer)this.adapter.getItems().get(i)).getToken());
        }
      }
      this.alarmTokens.clear();
      this.adapter.clearItems();
    }
  }

  @Override
  public void onDataChanaged(String dataName, RenderPayload payload) {
    Log.w(this.TAG, StringUtils.toPrettyJson(payload));
    // Other payload types are only logged and cause no redraw.
    if (((payload instanceof RenderAlarmListPayload)) || ((payload instanceof RenderTimerListPayload)))
    {
      if ((payload instanceof RenderAlarmListPayload)) {
        for (int i = 0; i < ((RenderAlarmListPayload)payload).getAlarms().size(); i++) {
          // A token already present is skipped. So a refresh that returns alarms [a, b] after a
          // was shown adds only b.
          if (!this.alarmTokens.contains(((RenderAlarmListPayload)payload).getAlarms().get(i).getToken())) {
            this.alarmTokens.add(((RenderAlarmListPayload)payload).getAlarms().get(i).getToken());
            this.adapter.addItem(((RenderAlarmListPayload)payload).getAlarms().get(i));
          }
        }
      }
      if ((payload instanceof RenderTimerListPayload)) {
        for (int i = 0; i < ((RenderTimerListPayload)payload).getTimers().size(); i++) {
          if (!this.alarmTokens.contains(((RenderTimerListPayload)payload).getTimers().get(i).getToken())) {
            this.alarmTokens.add(((RenderTimerListPayload)payload).getTimers().get(i).getToken());
            this.adapter.addItem(((RenderTimerListPayload)payload).getTimers().get(i));
          }
        }
      }
      // One full redraw after both merges, not one per item.
      this.adapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onDeleteBtnClick(View view, int position)
  {
    Log.i(this.TAG, "删除项：" + position);
    // The device is asked to delete the token and the token leaves alarmTokens. If the same item
    // arrives again in a later list, it is shown again.
    if ((this.adapter.getItems().get(position) instanceof RenderAlarmListPayload.Alarm))
    {
      this.controllerManager.deleteRenderAlarm(((RenderAlarmListPayload.Alarm)this.adapter.getItems().get(position)).getToken());
      this.alarmTokens.remove(((RenderAlarmListPayload.Alarm)this.adapter.getItems().get(position)).getToken());
    }
    else if ((this.adapter.getItems().get(position) instanceof RenderTimerListPayload.Timer))
    {
      this.controllerManager.deleteRenderTimer(((RenderTimerListPayload.Timer)this.adapter.getItems().get(position)).getToken());
      this.alarmTokens.remove(((RenderTimerListPayload.Timer)this.adapter.getItems().get(position)).getToken());
    }
    // Removing from the adapter last keeps position valid for the reads above.
    this.adapter.removeItem(position);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Unregistering stops payloads from reaching this activity after it is destroyed.
    if (this.controllerManager != null) {
      this.controllerManager.unregisterRenderObserver(this);
    }
  }

  @Override
  public void onItemClick(View view, int position)
  {
    Log.i(this.TAG, "点击项：" + position);
  }

  @Override
  public void onPointerCaptureChanged(boolean hasCapture) {
  }

  public void refreshData()
  {
    if (this.controllerManager != null)
    {
      this.controllerManager.getRenderAlarmList();
      this.controllerManager.getRenderTimerList();
    }
  }

  protected void initViews()
  {
    ButterKnife.bind(this);
    // alarmTokens and the adapter are created before the observer is registered, because
    // onDataChanaged uses both.
    this.alarmTokens = new ArrayList();
    this.alarms.setLayoutManager(new LinearLayoutManager(this));
    this.adapter = new AlarmAdapter(this);
    this.alarms.setAdapter(this.adapter);
    this.alarms.setItemAnimator(new DefaultItemAnimator());
    if (MyApplication.getInstance().getDevice() != null)
    {
      this.controllerManager = MyApplication.getInstance().getDevice().getDuerDevice().getControllerManager();
      // Registering before refreshData means the activity is already listening when the requests
      // it sends are answered.
      this.controllerManager.registerRenderObserver(this);
      refreshData();
    }
  }

  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_myalarm);
    initViews();
  }
}
