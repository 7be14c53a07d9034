/*
 * A JUnit rule shared by the three test classes. before fixes the default zone, so every
 * difference a widget shows is measured from GMT+05:30. after undoes that and drops the database
 * singleton, so the next test opens a fresh one. Between the two, widget binds, store writes a
 * row, and assertDrawn and tap check what a widget shows and opens.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.TimeZone;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Test rule: the device zone is Asia/Kolkata during a test; afterwards the app's database is
 * closed and WorldClockControl's instance, which outlives Robolectric's application, is dropped.
 * Its helpers bind widgets of WidgetProvider, store clocks and read what a widget shows.
 */
public class Clocks extends ExternalResource {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    /**
     * Read when the rule is constructed, before before runs, so it holds the zone the JVM started
     * with.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @Override
    protected void before() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // Each update re-inflates the widget's view instead of applying RemoteViews to the old
        // one. A redraw in another design's layout therefore yields that layout.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
    }

    @Override
    protected void after() {
        TimeZone.setDefault(deviceZone);
        try {
            Field instance = WorldClockControl.class.getDeclaredField("sWorldClockControl");
            instance.setAccessible(true);
            Field database = WorldClockControl.class.getDeclaredField("mDatabase");
            database.setAccessible(true);
            // A test that never touched WorldClockControl leaves the field null, and then there is
            // nothing to close.
            if (instance.get(null) != null) {
                ((SQLiteDatabase) database.get(instance.get(null))).close();
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test loudly rather than leaving an open database for the
            // next test.
            throw new AssertionError(e);
        }
    }

    /** A new widget of WidgetProvider, still blank; binding it runs onUpdate as a host does. */
    int widget() {
        return widgets.createWidget(WidgetProvider.class, R.layout.widget_white);
    }

    void store(int id, String locationName, String timezone, int design) {
        WorldClock worldClock = new WorldClock();
        worldClock.setWidgetId(id);
        worldClock.setLocationName(locationName);
        worldClock.setTimezone(timezone);
        worldClock.setDesign(design);
        // Storing does not redraw anything. Tests then bind a widget, call update, or open a
        // screen to get the row drawn.
        WorldClockControl.get(app).addWorldClock(worldClock);
    }

    WorldClock row(int id) {
        return WorldClockControl.get(app).getWorldClock(id);
    }

    String text(int id, int viewId) {
        return ((TextView) widgets.getViewFor(id).findViewById(viewId)).getText().toString();
    }

    /** The widget shows this layout's colour, the label, the zone on all four clocks, and gmt and td. */
    void assertDrawn(int id, int colour, String locationName, String timezone, String gmt, String td) {
        View view = widgets.getViewFor(id);
        assertEquals(app.getColor(colour), ((ColorDrawable) view.getBackground()).getColor());
        assertEquals(locationName, text(id, R.id.locationname));
        for (int clock : new int[]{R.id.hour, R.id.minute, R.id.ampm, R.id.date}) {
            assertEquals(timezone, ((TextClock) view.findViewById(clock)).getTimeZone());
        }
        assertEquals(gmt, text(id, R.id.gmt));
        assertEquals(td, text(id, R.id.td));
    }

    /** Taps the widget's face, asserts that it opened WidgetConfig for this widget, and returns that intent. */
    Intent tap(int id) {
        widgets.getViewFor(id).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // Only the class name is compared. The -1 default means a missing widgetid extra can never
        // match a real id.
        assertEquals(WidgetConfig.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("widgetid", -1));
        return started;
    }
}
