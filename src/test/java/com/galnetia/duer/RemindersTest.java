/*
 * A Robolectric test of the speaker's reminder list. It feeds the speaker two alarms and one
 * timer, then opens MyAlarmActivity from the Mine tab and checks each row's text. It deletes one
 * row by swiping it open, then clears the rest. Each step is checked against the lists the app
 * sends back to the speaker. swipeOpen synthesizes the drag, and row() finds a laid-out row by its
 * text.
 */
package com.galnetia.duer;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galnetia.duer.activity.MyAlarmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The speaker's alarms and timers, listed from the Mine tab, deleted one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest extends AppHost {
    /** Drags the row from right to left, as a finger would, and lets go. */
    private static void swipeOpen(View row) {
        // Every event shares one down time, as a single gesture does.
        long t = SystemClock.uptimeMillis();
        int y = row.getHeight() / 2;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() - 10, y, 0));
        // Moves 20 px per step from 30 px inside the right edge. For a 1080 px row the steps go
        // 1050, 1030, and so on, down to 10.
        for (int x = row.getWidth() - 30; x > 0; x -= 20) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lets go at the left edge, past the point the row needs to stay open.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, y, 0));
        idle();
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.item_text)).getText().toString();
    }

    /** The row of the list whose text contains part. */
    private static View row(RecyclerView list, String part) {
        // Only laid-out children are searched, which is why the test waits for three of them.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(part)) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the text that was looked for.
        throw new AssertionError("no row with " + part);
    }

    @Test
    public void alarmsAndTimersAreListedDeletedAndCleared() {
        String cuid = DeviceManagementTest.newSpeaker();
        Activity home = DeviceManagementTest.homeWithSpeaker(cuid);
        hear(cuid, "\"alarm\": {\"date\": \"12月17日\", \"time\": \"07:30\", \"message\": \"起床\"}");
        hear(cuid, "\"alarm\": {\"date\": \"12月18日\", \"time\": \"08:00\"}");
        // A 600-second timer, alongside the two alarms.
        hear(cuid, "\"timer\": 600");
        ProfileTest.mineTab(home);
        // The entry is enabled only once the speaker's state is known, as MineTest also waits for.
        until(() -> home.findViewById(R.id.myalarm).isEnabled());
        tap(home, R.id.myalarm);
        Activity reminders = next();
        assertEquals(MyAlarmActivity.class, reminders.getClass());
        RecyclerView list = reminders.findViewById(R.id.alarms);
        // Both counts matter: the adapter holds three items, and all three rows are laid out for
        // row() to find.
        until(() -> list.getAdapter().getItemCount() == 3 && list.getChildCount() == 3);
        // The speaker answers the alarm and the timer list separately, in either order.
        View wakeUp = row(list, "12月17日");
        assertTrue(text(wakeUp), text(wakeUp).contains("07:30") && text(wakeUp).contains("起床"));
        // The alarm without a message shows only its date and time.
        assertEquals("12月18日 08:00", text(row(list, "12月18日")));
        // The timer row is the only one with a dash, and shows its end as a full date and time.
        assertTrue(text(row(list, "-")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        swipeOpen(wakeUp);
        // A positive scroll means the row slid left and revealed its delete button.
        assertTrue(wakeUp.getScrollX() > 0);
        wakeUp.findViewById(R.id.btn_delete).performClick();
        idle();
        // The row leaves the list at once, before the speaker confirms anything.
        assertEquals(2, list.getAdapter().getItemCount());
        until(() -> speakerSaid(cuid, "dlp.screen RenderAlarmList").contains("12月18日"));
        // The list sent to the speaker keeps the other alarm and drops the deleted one.
        assertFalse(speakerSaid(cuid, "dlp.screen RenderAlarmList").contains("起床"));

        tap(reminders, R.id.clearalarm);
        // Clearing empties the list at once. Both the alarm list and the timer list then go to the
        // speaker empty.
        assertEquals(0, list.getAdapter().getItemCount());
        until(() -> speakerSaid(cuid, "dlp.screen RenderAlarmList").contains("\"alarms\": []")
                && speakerSaid(cuid, "dlp.screen RenderTimerList").contains("\"timers\": []"));
    }
}
