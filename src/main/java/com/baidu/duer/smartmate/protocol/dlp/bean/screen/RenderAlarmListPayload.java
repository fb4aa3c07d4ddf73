/*
 * Carries the alarm list screen payload; each Alarm adds a message and preformatted date and time
 * strings to what BaseRenderAlertBean holds.
 */
package com.baidu.duer.smartmate.protocol.dlp.bean.screen;

import java.util.List;

public class RenderAlarmListPayload extends RenderPayload {
    private List<Alarm> alarms;

    public List<Alarm> getAlarms() {
        return alarms;
    }

    /**
     * Fields are only read here; nothing in this class sets them.
     */
    public static class Alarm extends BaseRenderAlertBean {
        private String message;
        private String formattedDate;
        private String formattedTime;

        public String getMessage() {
            return message;
        }

        public String getFormattedDate() {
            return formattedDate;
        }

        public String getFormattedTime() {
            return formattedTime;
        }
    }
}
