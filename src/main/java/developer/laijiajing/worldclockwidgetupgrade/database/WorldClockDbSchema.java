/*
 * Names the worldclocks table and its four columns in one place, so the helper, the control class
 * and the cursor wrapper all build matching SQL and column lookups.
 */
package developer.laijiajing.worldclockwidgetupgrade.database;

public class WorldClockDbSchema {
    public static final class WorldClockTable{
        public static final String NAME = "worldclocks";

        public static final class Cols {
            public static final String WIDGETID = "WidgetId";
            public static final String TIMEZONE = "Timezone";
            public static final String LOCATIONNAME = "LocationName";
            public static final String DESIGN = "Design";
        }
    }
}
