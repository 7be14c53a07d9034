/*
 * Stores per-widget clock settings in a SQLite table and returns them as WorldClock objects. get
 * shares one instance, created on the first call, which holds the application context and a single
 * writable database opened through WorldClockBaseHelper. Updates and deletes find rows by the
 * widget id stored as text. Reads go through queryWorldClocks, whose wrapped cursor turns each row
 * into a WorldClock.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import developer.laijiajing.worldclockwidgetupgrade.database.WorldClockBaseHelper;
import developer.laijiajing.worldclockwidgetupgrade.database.WorldClockCursorWrapper;
import developer.laijiajing.worldclockwidgetupgrade.database.WorldClockDbSchema.WorldClockTable;

import java.util.ArrayList;
import java.util.List;

public class WorldClockControl {
    private static WorldClockControl sWorldClockControl;
    private Context mContext;
    private SQLiteDatabase mDatabase;

    /**
     * Only the first caller's context is used to build the instance; later calls return the same
     * object whatever context they pass.
     */
    public static WorldClockControl get(Context context){
        if (sWorldClockControl == null){
            sWorldClockControl = new WorldClockControl(context);
        }

        return sWorldClockControl;
    }

    private WorldClockControl(Context context){
        mContext = context.getApplicationContext();
        // The database is opened once here and kept open for the whole life of the shared
        // instance.
        mDatabase = new WorldClockBaseHelper(mContext).getWritableDatabase();
    }

    public void addWorldClock(WorldClock wc){
        ContentValues values = getContentValues(wc);
        // Insert adds a new row without checking for an existing widget id. A second add with the
        // same id leaves two rows, and getWorldClock returns whichever the cursor gives first.
        mDatabase.insert(WorldClockTable.NAME, null, values);
    }

    public void updateWorldClock(WorldClock wc){
        // The id is turned into text to bind as the selection argument, matching the text form
        // written by getContentValues.
        String widgetId = "" + wc.getWidgetId();
        ContentValues values = getContentValues(wc);
        mDatabase.update(WorldClockTable.NAME, values, WorldClockTable.Cols.WIDGETID + " =?", new String[]{widgetId});
    }

    public void deleteWorldClock(int WidgetId){
        String widgetId = "" + WidgetId;
        mDatabase.delete(WorldClockTable.NAME, WorldClockTable.Cols.WIDGETID + " =?", new String[]{widgetId});
    }

    public List<WorldClock> getWorldClocks(){
        List<WorldClock> worldclocks = new ArrayList<>();

        // A null where clause and null arguments select every row.
        WorldClockCursorWrapper cursor = queryWorldClocks(null, null);

        try {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop does
            // not run and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                worldclocks.add(cursor.getWorldClock());
                cursor.moveToNext();
            }
        } finally {
            // The cursor is closed in finally so it is released even if reading a row throws.
            cursor.close();
        }

        return worldclocks;
    }

    public WorldClock getWorldClock(int WidgetId){
        String widgetId = "" + WidgetId;

        WorldClockCursorWrapper cursor = queryWorldClocks(
                WorldClockTable.Cols.WIDGETID + " =?",
                new String[]{widgetId});

        try {
            // Returns null when no row has this widget id, so callers must check for null before
            // using the result.
            if (cursor.getCount() == 0){
                return null;
            } else {
                cursor.moveToFirst();
                return cursor.getWorldClock();
            }
        } finally {
            cursor.close();
        }
    }

    private static ContentValues getContentValues(WorldClock worldclock){
        ContentValues values = new ContentValues();
        // The widget id is stored as text, and WorldClockCursorWrapper parses it back to an int.
        values.put(WorldClockTable.Cols.WIDGETID, "" + worldclock.getWidgetId());
        values.put(WorldClockTable.Cols.TIMEZONE, worldclock.getTimezone());
        values.put(WorldClockTable.Cols.LOCATIONNAME, worldclock.getLocationName());
        values.put(WorldClockTable.Cols.DESIGN, worldclock.getDesign());

        return values;
    }

    private WorldClockCursorWrapper queryWorldClocks(String whereClause, String[] whereArgs){
        Cursor cursor = mDatabase.query(
                WorldClockTable.NAME,
                null,
                whereClause,
                whereArgs,
                null,
                null,
                null);
        return new WorldClockCursorWrapper(cursor);
    }
}
