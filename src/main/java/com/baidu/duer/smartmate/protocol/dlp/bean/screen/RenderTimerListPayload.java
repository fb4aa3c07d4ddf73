/*
 * Holds a render payload carrying a list of timers, where each timer extends the alert bean with a
 * scheduled time in milliseconds, the same moment as text, and a formatted duration. All members
 * are plain getters and setters that do no validation.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderTimerListPayload extends RenderPayload {
    private List<Timer> timers;

    public List<Timer> getTimers() {
        return timers;
    }

    public void setTimers(List<Timer> timers) {
        this.timers = timers;
    }

    /**
     * The three fields are independent: setting the millisecond value does not update
     * scheduledTime or formattedDuration, so senders must keep them consistent.
     */
    public static class Timer extends BaseRenderAlertBean {
        private long scheduledTimeInMillisecond;

        private String scheduledTime;

        private String formattedDuration;

        public long getScheduledTimeInMillisecond() {
            return scheduledTimeInMillisecond;
        }

        public void setScheduledTimeInMillisecond(long scheduledTimeInMillisecond) {
            this.scheduledTimeInMillisecond = scheduledTimeInMillisecond;
        }

        public String getScheduledTime() {
            return scheduledTime;
        }

        public void setScheduledTime(String scheduledTime) {
            this.scheduledTime = scheduledTime;
        }

        public String getFormattedDuration() {
            return formattedDuration;
        }

        public void setFormattedDuration(String formattedDuration) {
            this.formattedDuration = formattedDuration;
        }
    }
}
