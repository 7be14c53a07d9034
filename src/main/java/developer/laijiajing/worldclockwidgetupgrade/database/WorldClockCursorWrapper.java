/*
 * Turns the current row of a worldclocks query into a new WorldClock, looking up each column by
 * the names in WorldClockDbSchema.
 */
package developer.laijiajing.worldclockwidgetupgrade.database;

import android.database.Cursor;
import android.database.CursorWrapper;

import developer.laijiajing.worldclockwidgetupgrade.WorldClock;
import developer.laijiajing.worldclockwidgetupgrade.database.WorldClockDbSchema.WorldClockTable;

public class WorldClockCursorWrapper extends CursorWrapper {
    public WorldClockCursorWrapper(Cursor cursor){
        super(cursor);
    }

    /**
     * Reads the row at the cursor's current position, so the caller must first move the cursor
     * onto a valid row.
     */
    public WorldClock getWorldClock(){
        String widgetId = getString(getColumnIndex(WorldClockTable.Cols.WIDGETID));
        String timeZone = getString(getColumnIndex(WorldClockTable.Cols.TIMEZONE));
        String locationName = getString(getColumnIndex(WorldClockTable.Cols.LOCATIONNAME));
        int design = getInt(getColumnIndex(WorldClockTable.Cols.DESIGN));

        WorldClock wc = new WorldClock();
        // The widget id comes back as text and is parsed here, so a stored value that is not a
        // number would throw NumberFormatException.
        wc.setWidgetId(Integer.parseInt(widgetId));
        wc.setTimezone(timeZone);
        wc.setLocationName(locationName);
        wc.setDesign(design);

        return wc;
    }
}
