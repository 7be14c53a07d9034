/*
 * Holds one widget's settings: its app widget id, a time zone id string, the location name shown
 * on the widget, and the design number WidgetProvider maps to a layout. WorldClockControl stores
 * these values, and WorldClockCursorWrapper fills them back in.
 */
package developer.laijiajing.worldclockwidgetupgrade;

public class WorldClock {
    int WidgetId;
    String Timezone;
    String LocationName;
    int Design;

    public int getWidgetId() {
        return WidgetId;
    }

    public void setWidgetId(int WidgetId) {
        this.WidgetId = WidgetId;
    }

    public String getTimezone() {
        return Timezone;
    }

    public void setTimezone(String Timezone) {
        this.Timezone = Timezone;
    }

    public String getLocationName() {
        return LocationName;
    }

    public void setLocationName(String LocationName) {
        this.LocationName = LocationName;
    }

    public int getDesign() {
        return Design;
    }

    public void setDesign(int Design) {
        this.Design = Design;
    }
}
