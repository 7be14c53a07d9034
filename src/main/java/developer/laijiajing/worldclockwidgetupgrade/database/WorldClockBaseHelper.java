/*
 * Opens the SQLite file that holds the world clock rows and creates its table on first use.
 * onCreate makes the worldclocks table with an autoincrement _id key plus the four columns named
 * in WorldClockDbSchema. onUpgrade is empty, so raising VERSION would leave the existing table as
 * it is.
 */
package developer.laijiajing.worldclockwidgetupgrade.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import developer.laijiajing.worldclockwidgetupgrade.database.WorldClockDbSchema.WorldClockTable;

public class WorldClockBaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "developerexampledevworldclockwidgetupgrade.db";
    /**
     * SQLiteOpenHelper calls onUpgrade when this number is higher than the version stored in the
     * database file.
     */
    private static final int VERSION = 1;
    public WorldClockBaseHelper(Context context){
        super(context, DATABASE_NAME, null, VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db){
        // The four columns have no declared type, so SQLite keeps each value in whatever type it
        // was written with.
        db.execSQL("create table " + WorldClockTable.NAME + "( " +
                "_id integer primary key autoincrement, " +
                WorldClockTable.Cols.WIDGETID + ", " +
                WorldClockTable.Cols.TIMEZONE + ", " +
                WorldClockTable.Cols.LOCATIONNAME + ", " +
                WorldClockTable.Cols.DESIGN +
                " )"
        );
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){

    }
}
