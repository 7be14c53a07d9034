/*
 * Drives WidgetProvider, WidgetAdd, WidgetConfig and MainActivity against widgets bound through
 * the Clocks rule. It checks stored rows, what each widget shows, and where its face leads. update
 * passes an empty id array, yet the widgets are redrawn. So the stored rows, not the passed ids,
 * decide what is drawn.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import java.util.List;
import java.util.TimeZone;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    @Rule
    public final Clocks clocks = new Clocks();

    private void update() {
        new WidgetProvider().onUpdate(clocks.app, AppWidgetManager.getInstance(clocks.app), new int[0]);
    }

    @Test
    public void addingAWidgetStoresKualaLumpurAndDrawsIt() {
        int id = clocks.widget();
        WidgetAdd add = Robolectric.buildActivity(WidgetAdd.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();

        // WidgetAdd finishes with RESULT_OK and the widget id in its result intent.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(id, shadowOf(add).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        WorldClock row = clocks.row(id);
        assertEquals("Kuala Lumpur", row.getLocationName());
        assertEquals("Asia/Kuala_Lumpur", row.getTimezone());
        assertEquals(9, row.getDesign());
        // Kuala Lumpur at GMT+08:00 against the device's GMT+05:30 gives +2H30M; design 9 draws
        // white_paid.
        clocks.assertDrawn(id, R.color.white_paid, "Kuala Lumpur", "Asia/Kuala_Lumpur", "GMT+08:00", "+2H30M");
        clocks.tap(id);
    }

    @Test
    public void updateRedrawsEveryStoredClockInItsDesign() {
        int tokyo = clocks.widget(), honolulu = clocks.widget();
        clocks.store(tokyo, "Tokyo", "Asia/Tokyo", 1);
        clocks.store(honolulu, "Honolulu", "Pacific/Honolulu", 16);
        update();
        clocks.assertDrawn(tokyo, R.color.white, "Tokyo", "Asia/Tokyo", "GMT+09:00", "+3H30M");
        // Design 16 draws green_paid; Honolulu is 15H30M behind the device.
        clocks.assertDrawn(honolulu, R.color.green_paid, "Honolulu", "Pacific/Honolulu", "GMT-10:00", "-15H30M");
        clocks.tap(tokyo);
        clocks.tap(honolulu);
    }

    @Test
    public void deletingAWidgetRemovesOnlyItsRow() {
        int tokyo = clocks.widget(), honolulu = clocks.widget();
        clocks.store(tokyo, "Tokyo", "Asia/Tokyo", 1);
        clocks.store(honolulu, "Honolulu", "Pacific/Honolulu", 2);
        // Only tokyo is passed, so Honolulu's row must survive.
        new WidgetProvider().onDeleted(clocks.app, new int[]{tokyo});
        assertNull(clocks.row(tokyo));
        assertNotNull(clocks.row(honolulu));
    }

    @Test
    public void tapOpensSettingsWhichRedrawAllAndAskForLoveOnTheThirdOpen() {
        int tokyo = clocks.widget(), honolulu = clocks.widget();
        clocks.store(tokyo, "Tokyo", "Asia/Tokyo", 3);
        clocks.store(honolulu, "Honolulu", "Pacific/Honolulu", 11);
        update();
        // Binding a widget redraws the stored clocks, so this one, stored after, is drawn by the opens alone.
        int kathmandu = clocks.widget();
        clocks.store(kathmandu, "Kathmandu", "Asia/Kathmandu", 5);
        for (int open = 1; open <= 4; open++) {
            // Clearing the dialog record each round means getLatestDialog returns null when an
            // open shows no dialog, and instanceof then gives false.
            ShadowDialog.reset();
            // Odd opens tap honolulu and even opens tap tokyo. The count runs across both widgets:
            // open 3, which asks for love, is only honolulu's second.
            Robolectric.buildActivity(WidgetConfig.class, clocks.tap(open % 2 == 0 ? tokyo : honolulu)).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("open " + open, open == 3, dialog instanceof LoveDialog && dialog.isShowing());
        }
        // Kathmandu, design 5, draws pink. It is 15 minutes ahead of GMT+05:30, so td keeps the
        // minutes: +0H15M.
        clocks.assertDrawn(kathmandu, R.color.pink, "Kathmandu", "Asia/Kathmandu", "GMT+05:45", "+0H15M");
    }

    /**
     * The rule in each of the four updateWidget copies: "GMT+hh:mm" of the clock's zone, and its
     * difference from the device's zone, signed, with minutes only when there are some.
     */
    @Test
    public void everyCopyShowsTheOffsetAndTheDifferenceFromLocalTime() {
        // Worked cases: Caracas from Kathmandu is -4:00 minus +5:45, giving -9H45M. Tokyo from
        // Honolulu is +9 minus -10, giving +19H, with no minutes shown. Equal zones still show a
        // plus sign.
        String[][] cases = {
                // device zone, clock zone, gmt, td
                {"Asia/Kathmandu", "America/Caracas", "GMT-04:00", "-9H45M"},
                {"Pacific/Honolulu", "Asia/Tokyo", "GMT+09:00", "+19H"},
                {"Asia/Kolkata", "UTC", "GMT+00:00", "-5H30M"},
                {"Asia/Kolkata", "Asia/Kathmandu", "GMT+05:45", "+0H15M"},
                {"America/Caracas", "Pacific/Marquesas", "GMT-09:30", "-5H30M"},
                {"Pacific/Honolulu", "America/Caracas", "GMT-04:00", "+6H"},
                {"Asia/Tokyo", "Asia/Tokyo", "GMT+09:00", "+0H"},
        };
        List<Runnable> redraws = List.of(this::update,
                () -> Robolectric.buildActivity(MainActivity.class).setup(),
                () -> Robolectric.buildActivity(WidgetConfig.class).setup());
        for (String[] c : cases) {
            // Every redraw below reads the default zone set here. This replaces the rule's Kolkata
            // case by case, and after restores the original.
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            for (Runnable redraw : redraws) {
                // A fresh widget per redraw, deleted afterwards, so each copy draws only its own
                // row and rows do not pile up.
                int id = clocks.widget();
                clocks.store(id, "Clock", c[1], 1);
                redraw.run();
                assertEquals(c[0] + " " + c[1], c[2], clocks.text(id, R.id.gmt));
                assertEquals(c[0] + " " + c[1], c[3], clocks.text(id, R.id.td));
                WorldClockControl.get(clocks.app).deleteWorldClock(id);
            }
        }
        // WidgetAdd always draws Asia/Kuala_Lumpur, GMT+08:00.
        String[][] added = {{"Pacific/Honolulu", "+18H"}, {"Asia/Tokyo", "-1H"}, {"Asia/Kuala_Lumpur", "+0H"}};
        for (String[] c : added) {
            TimeZone.setDefault(TimeZone.getTimeZone(c[0]));
            int id = clocks.widget();
            // No row is stored first; WidgetAdd writes its own. td is then +8 minus the device
            // offset, so a Honolulu device gives +18H.
            Robolectric.buildActivity(WidgetAdd.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
            assertEquals(c[0], c[1], clocks.text(id, R.id.td));
        }
    }
}
