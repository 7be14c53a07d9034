/*
 * Each test starts from one bound widget stored as Tokyo, design 1, with WidgetConfig open for it.
 * It taps an option, drives the dialog that appears, and checks both the stored row and the
 * redrawn widget. The helpers open, pick and enter act as a user would, through clicks on real
 * views.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Each option of the settings screen, through WidgetConfig and its real dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    @Rule
    public final Clocks clocks = new Clocks();
    private int id;
    private WidgetConfig config;

    @Before
    public void openSettingsOfAStoredClock() {
        id = clocks.widget();
        clocks.store(id, "Tokyo", "Asia/Tokyo", 1);
        // WidgetConfig reads the widgetid extra to know which row to edit; tap asserts on the same
        // key.
        config = Robolectric.buildActivity(WidgetConfig.class, new Intent().putExtra("widgetid", id)).setup().get();
    }

    private Dialog open(int option) {
        config.findViewById(option).performClick();
        // The option's click must show its dialog at once for getLatestDialog to return it.
        return ShadowDialog.getLatestDialog();
    }

    private void pick(Dialog dialog, int position) {
        ListView list = dialog.findViewById(R.id.list);
        // Gets the row view from the adapter and passes the position as the id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog.isShowing());
    }

    /** Types into the dialog's fields (label first) and taps OK. */
    private void enter(Dialog dialog, String... fields) {
        int[] ids = {R.id.label, R.id.timezone};
        // Fields beyond those given keep their text, so enter with one string leaves the zone
        // field alone.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) dialog.findViewById(ids[i])).setText(fields[i]);
        }
        dialog.findViewById(R.id.ok).performClick();
    }

    @Test
    public void setTimezoneStoresAndDrawsThePickedPlace() {
        pick(open(R.id.set_timezone), 0);
        assertEquals("Pacific/Honolulu", clocks.row(id).getTimezone());
        // Honolulu is GMT-10:00 and the device is GMT+05:30, so the difference is -15H30M. The
        // design stays 1, which draws white.
        clocks.assertDrawn(id, R.color.white, "Honolulu", "Pacific/Honolulu", "GMT-10:00", "-15H30M");
        pick(open(R.id.set_timezone), 8);
        assertEquals("New Delhi", clocks.row(id).getLocationName());
        // Position 8 is New Delhi in Asia/Kolkata, the device zone itself, so the difference is
        // +0H with no minutes.
        clocks.assertDrawn(id, R.color.white, "New Delhi", "Asia/Kolkata", "GMT+05:30", "+0H");
    }

    @Test
    public void customTimezoneStoresAnyZoneAndRefusesAnEmptyLabel() {
        Dialog dialog = open(R.id.custom_timezone);
        enter(dialog, " ", "Asia/Kathmandu");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.label)).getError());
        // The row still holds Tokyo, so the refused label never reached the listener.
        assertEquals("Tokyo", clocks.row(id).getLocationName());

        enter(dialog, "Home", "GMT+05:30");
        assertFalse(dialog.isShowing());
        assertEquals("GMT+05:30", clocks.row(id).getTimezone());
        // GMT+05:30 is a custom ID equal to the device offset, so it draws +0H, the same as New
        // Delhi.
        clocks.assertDrawn(id, R.color.white, "Home", "GMT+05:30", "GMT+05:30", "+0H");
    }

    @Test
    public void editLabelShowsTheCurrentOneAndStoresANewOne() {
        Dialog dialog = open(R.id.edit_label);
        assertEquals("Tokyo", ((EditText) dialog.findViewById(R.id.label)).getText().toString());
        enter(dialog, "");
        assertTrue(dialog.isShowing());
        assertEquals("Tokyo", clocks.row(id).getLocationName());

        enter(dialog, "Office");
        assertFalse(dialog.isShowing());
        assertEquals("Office", clocks.row(id).getLocationName());
        clocks.assertDrawn(id, R.color.white, "Office", "Asia/Tokyo", "GMT+09:00", "+3H30M");
    }

    @Test
    public void changeDesignMarksTheCurrentOneAndRedrawsInThePickedLayout() {
        Dialog dialog = open(R.id.change_design);
        // Design 1 sits checked at position 0. After position 3 is picked, the next open checks 3,
        // read back from the stored design 4.
        assertEquals(0, ((ListView) dialog.findViewById(R.id.list)).getCheckedItemPosition());
        pick(dialog, 3);
        assertEquals(4, clocks.row(id).getDesign());
        clocks.assertDrawn(id, R.color.red, "Tokyo", "Asia/Tokyo", "GMT+09:00", "+3H30M");

        dialog = open(R.id.change_design);
        assertEquals(3, ((ListView) dialog.findViewById(R.id.list)).getCheckedItemPosition());
        pick(dialog, 11);
        assertEquals(12, clocks.row(id).getDesign());
        // Design 12 draws red_paid, while the zone and label stay as they were.
        clocks.assertDrawn(id, R.color.red_paid, "Tokyo", "Asia/Tokyo", "GMT+09:00", "+3H30M");
    }

    @Test
    public void theHeartBeatsAndLoveOpensTheRateDialog() {
        Animation beat = config.findViewById(R.id.heart).getAnimation();
        // The heart already carries its animation once the activity is set up, and it repeats
        // without end.
        assertEquals(Animation.INFINITE, beat.getRepeatCount());

        Dialog love = open(R.id.love);
        assertTrue(love instanceof LoveDialog && love.isShowing());
        love.findViewById(R.id.rate).performClick();
        Intent store = shadowOf(clocks.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=developer.laijiajing.worldclockwidgetupgrade", store.getDataString());

        shadowOf(clocks.app).checkActivities(true);
        love.findViewById(R.id.rate).performClick();
        // With no store app, Rate swallows the failure and starts nothing; the dialog still closes
        // through Close.
        assertNull(shadowOf(clocks.app).getNextStartedActivity());
        love.findViewById(R.id.close).performClick();
        assertFalse(love.isShowing());
    }
}
