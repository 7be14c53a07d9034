/*
 * Redraws each saved world clock widget when the system asks for an update, and removes saved
 * clocks when their widgets are deleted. onUpdate loads every WorldClock through the shared
 * WorldClockControl. For each one it picks a layout from the design number and sets the location
 * name. It also adds a tap action that opens WidgetConfig for that widget id and gives the hour,
 * minute, am/pm and date views the clock's time zone. It then shows the zone's GMT offset and its
 * difference from the device zone before pushing the views to that widget id.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class WidgetProvider extends AppWidgetProvider{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        WorldClockControl thisControl = WorldClockControl.get(context.getApplicationContext());
        List<WorldClock> worldClocks = thisControl.getWorldClocks();

        // Loops over all stored clocks rather than the appWidgetIds passed in, so every saved
        // widget is redrawn on each call.
        for (int i = 0; i < worldClocks.size(); i++) {
            WorldClock worldClock = worldClocks.get(i);
            int theDesign = 0;

            // Design numbers 1 to 8 pick the plain colour layouts and 9 to 16 pick the matching
            // paid layouts.
            switch (worldClock.getDesign()) {
                case 1: theDesign = R.layout.widget_white; break;
                case 2: theDesign = R.layout.widget_black; break;
                case 3: theDesign = R.layout.widget_yellow; break;
                case 4: theDesign = R.layout.widget_red; break;
                case 5: theDesign = R.layout.widget_pink; break;
                case 6: theDesign = R.layout.widget_blue; break;
                case 7: theDesign = R.layout.widget_orange; break;
                case 8: theDesign = R.layout.widget_green; break;
                case 9: theDesign = R.layout.widget_white_paid; break;
                case 10: theDesign = R.layout.widget_black_paid; break;
                case 11: theDesign = R.layout.widget_yellow_paid; break;
                case 12: theDesign = R.layout.widget_red_paid; break;
                case 13: theDesign = R.layout.widget_pink_paid; break;
                case 14: theDesign = R.layout.widget_blue_paid; break;
                case 15: theDesign = R.layout.widget_orange_paid; break;
                case 16: theDesign = R.layout.widget_green_paid; break;
                default: break;
            }

            AppWidgetManager clockUpdate = AppWidgetManager.getInstance(context.getApplicationContext());
            RemoteViews updateView = new RemoteViews(context.getPackageName(), theDesign);

            updateView.setTextViewText(R.id.locationname, worldClock.getLocationName());

            Intent intent = new Intent(context.getApplicationContext(), WidgetConfig.class);
            intent.putExtra("widgetid", worldClock.getWidgetId());
            // The widget id is used as the request code because extras do not make PendingIntents
            // distinct. Without it, all widgets would share one PendingIntent carrying the first
            // widget's id.
            PendingIntent pending = PendingIntent.getActivity(context.getApplicationContext(), worldClock.getWidgetId(), intent, 0);

            updateView.setOnClickPendingIntent(R.id.click, pending);

            // setString calls a method named setTimeZone with a String argument on each of these
            // views, so every id here must be a view that has that method.
            updateView.setString(R.id.hour, "setTimeZone", worldClock.getTimezone());
            updateView.setString(R.id.minute, "setTimeZone", worldClock.getTimezone());
            updateView.setString(R.id.ampm, "setTimeZone", worldClock.getTimezone());
            updateView.setString(R.id.date, "setTimeZone", worldClock.getTimezone());


            // Stays "+0H" when the device and target offsets are equal, since none of the branches
            // below then assigns a value.
            String finalTimeDifference = "+0H";

            TimeZone tz1 = TimeZone.getDefault();
            Calendar now1 = GregorianCalendar.getInstance(tz1);
            int offsetFromUtc1 = tz1.getOffset(now1.getTimeInMillis());
            // Splits the millisecond offset into hours and minutes without sign. For example,
            // 19800000 gives 5 and 330 % 60 = 30, so "05:30". An offset of -12600000 gives -3 and
            // -30, made positive as "03:30", and the sign is added on the next line.
            String offset1 = String.format("%02d:%02d", Math.abs(offsetFromUtc1 / 3600000), Math.abs((offsetFromUtc1 / 60000) % 60));
            String gmt1 = new StringBuilder().append("GMT").append((offsetFromUtc1 >= 0) ? "+" : "-").append(offset1).toString();

            TimeZone tz2 = TimeZone.getTimeZone(worldClock.getTimezone());
            Calendar now2 = GregorianCalendar.getInstance(tz2);
            int offsetFromUtc2 = tz2.getOffset(now2.getTimeInMillis());
            String offset2 = String.format("%02d:%02d", Math.abs(offsetFromUtc2 / 3600000), Math.abs((offsetFromUtc2 / 60000) % 60));
            String gmt2 = new StringBuilder().append("GMT").append((offsetFromUtc2 >= 0) ? "+" : "-").append(offset2).toString();


            // The character at index 3 of the "GMT±hh:mm" text is the sign, and the four blocks
            // cover each sign pair. For example, device +8H and target -5H give 28800000 -
            // (-18000000) = 46800000 ms, shown as "-13H". Device +5:30 and target -4 give 34200000
            // ms, shown as "-9H30M".
            if (gmt1.substring(3, 4).equalsIgnoreCase("+") && gmt2.substring(3, 4).equalsIgnoreCase("-")){
                int timeDifference = offsetFromUtc1 - offsetFromUtc2;
                finalTimeDifference = "-" + timeDifference / 3600000+"H";
                if ((timeDifference / 60000) % 60 != 0) {
                    finalTimeDifference = "-" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                }
            }

            if (gmt1.substring(3, 4).equalsIgnoreCase("-") && gmt2.substring(3, 4).equalsIgnoreCase("+")){
                int timeDifference = offsetFromUtc2 - offsetFromUtc1;
                finalTimeDifference = "+" + timeDifference / 3600000+"H";
                if ((timeDifference / 60000) % 60 != 0) {
                    finalTimeDifference = "+" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                }
            }

            // When both signs match, the larger offset decides the direction: a target ahead of
            // the device gets "+", one behind gets "-".
            if (gmt1.substring(3, 4).equalsIgnoreCase("+") && gmt2.substring(3, 4).equalsIgnoreCase("+")) {
                if (offsetFromUtc1 > offsetFromUtc2) {
                    int timeDifference = offsetFromUtc1 - offsetFromUtc2;
                    finalTimeDifference = "-" + timeDifference / 3600000+"H";
                    if ((timeDifference / 60000) % 60 != 0) {
                        finalTimeDifference = "-" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                    }
                }
                if (offsetFromUtc2 > offsetFromUtc1) {
                    int timeDifference = offsetFromUtc2 - offsetFromUtc1;
                    finalTimeDifference = "+" + timeDifference / 3600000+"H";
                    if ((timeDifference / 60000) % 60 != 0) {
                        finalTimeDifference = "+" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                    }
                }
            }

            if (gmt1.substring(3, 4).equalsIgnoreCase("-") && gmt2.substring(3, 4).equalsIgnoreCase("-")) {
                if (offsetFromUtc1 > offsetFromUtc2) {
                    int timeDifference = offsetFromUtc1 - offsetFromUtc2;
                    finalTimeDifference = "-" + timeDifference / 3600000+"H";
                    if ((timeDifference / 60000) % 60 != 0) {
                        finalTimeDifference = "-" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                    }
                }
                if (offsetFromUtc2 > offsetFromUtc1) {
                    int timeDifference = offsetFromUtc2 - offsetFromUtc1;
                    finalTimeDifference = "+" + timeDifference / 3600000+"H";
                    if ((timeDifference / 60000) % 60 != 0) {
                        finalTimeDifference = "+" + timeDifference / 3600000+"H" + (timeDifference / 60000) % 60+"M";
                    }
                }
            }


            // Shows the target zone's own offset next to the difference from the device zone.
            updateView.setTextViewText(R.id.gmt, gmt2);
            updateView.setTextViewText(R.id.td, finalTimeDifference);

            clockUpdate.updateAppWidget(worldClock.getWidgetId(), updateView);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Each deleted widget id removes its matching row, so later updates no longer redraw it.
        for (int appWidgetId : appWidgetIds) {
            WorldClockControl thisControl = WorldClockControl.get(context.getApplicationContext());
            thisControl.deleteWorldClock(appWidgetId);
        }
    }
}
