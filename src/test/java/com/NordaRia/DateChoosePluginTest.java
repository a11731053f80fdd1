/*
 * Exercises DateChoosePlugin's date and time actions through the bridge. Each action shows a
 * picker dialog seeded from the given millis, and a positive click answers success with the chosen
 * moment in millis. answeredMillis reads that answer back from the poll. An unknown action is
 * refused by Cordova.
 */
package com.NordaRia;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DateChoosePluginTest extends BridgeTestSupport {

    /** The millis the plugin answered with success. */
    private Calendar answeredMillis() {
        // Runs the queued UI work first, so the dialog's result has reached the plugin callback
        // before the poll.
        shadowOf(Looper.getMainLooper()).idle();
        String answer = answers();
        // The expected form is a length, status S01, the callback id and an s-prefixed number. The
        // millis are everything after the last " s".
        assertTrue(answer, answer.matches("\\d+ S01 DateChoosePlugin\\d+ s\\d+"));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Long.parseLong(answer.substring(answer.lastIndexOf(" s") + 2)));
        return c;
    }

    @Test
    public void datePickerStartsOnTheDateWithItsBoundsAndAnswersThePickedDate() {
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MAY, 17);
        // The bounds lie 30 days of 86400000 ms on either side of the start. The plugin takes its
        // arguments in the order start, max, min.
        long min = start.getTimeInMillis() - 86400000L * 30, max = start.getTimeInMillis() + 86400000L * 30;
        exec("DateChoosePlugin", "date", start.getTimeInMillis(), max, min);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(2024, dialog.getDatePicker().getYear());
        assertEquals(Calendar.MAY, dialog.getDatePicker().getMonth());
        assertEquals(17, dialog.getDatePicker().getDayOfMonth());
        assertEquals(min, dialog.getDatePicker().getMinDate());
        assertEquals(max, dialog.getDatePicker().getMaxDate());

        // 2 June is within the 30 days after 17 May, so the picker accepts it.
        dialog.updateDate(2024, Calendar.JUNE, 2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Calendar picked = answeredMillis();
        assertEquals(2024, picked.get(Calendar.YEAR));
        assertEquals(Calendar.JUNE, picked.get(Calendar.MONTH));
        assertEquals(2, picked.get(Calendar.DAY_OF_MONTH));

        // 0 sets no bound
        exec("DateChoosePlugin", "date", start.getTimeInMillis(), 0L, 0L);
        dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // With 0 for both bounds, the picker keeps its own defaults and is not set to the epoch.
        assertNotEquals(0L, dialog.getDatePicker().getMinDate());
        assertNotEquals(0L, dialog.getDatePicker().getMaxDate());
    }

    @Test
    public void timePickerIs24HourAndAnswersThatDayAtThePickedTime() {
        Calendar start = Calendar.getInstance();
        // Seconds and millis keep the current time's values. The expected answer reuses this
        // Calendar, so the plugin must carry them over unchanged.
        start.set(2024, Calendar.MAY, 17, 9, 5);
        exec("DateChoosePlugin", "time", start.getTimeInMillis());
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getIs24HourView());
        // Hour 9 shows that the picker was seeded from the given millis.
        assertEquals(9, shadowOf(dialog).getHourOfDay());

        dialog.updateTime(21, 40);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start.set(Calendar.HOUR_OF_DAY, 21);
        start.set(Calendar.MINUTE, 40);
        assertEquals(start.getTimeInMillis(), answeredMillis().getTimeInMillis());
    }

    @Test
    public void anUnknownActionIsRefused() {
        exec("DateChoosePlugin", "month", 0L);
        // execute answered false: Cordova reports status 7, invalid action
        assertTrue(answers().contains("F07 DateChoosePlugin1 sInvalid action"));
    }
}
