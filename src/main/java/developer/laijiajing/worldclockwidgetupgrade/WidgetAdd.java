/*
 * Registers a newly placed widget and draws its first view. It reads the widget id from the
 * launching intent, saves a WorldClock with the default location, zone and design 9 through
 * WorldClockControl, then builds RemoteViews showing the location, the zone's GMT offset and its
 * difference from the device zone. Tapping the widget opens WidgetConfig for that id. The activity
 * returns RESULT_OK with the id and closes without showing a layout.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class WidgetAdd extends AppCompatActivity
{
	/**
	 * Stays 0 when the intent has no extras; with extras but no id it becomes
	 * INVALID_APPWIDGET_ID.
	 */
	int widgetid;
	String locationname = "Kuala Lumpur";
	String timezone = "Asia/Kuala_Lumpur";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
			widgetid = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

		WorldClock worldClock = new WorldClock();
		worldClock.setWidgetId(widgetid);
		worldClock.setTimezone(timezone);
		worldClock.setLocationName(locationname);
		// WidgetConfig.updateWidget maps 9 to widget_white_paid, the same layout drawn below, so
		// later redraws keep this look.
		worldClock.setDesign(9);

		//add new widget
		WorldClockControl.get(getApplicationContext()).addWorldClock(worldClock);

		AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(getApplicationContext());
		RemoteViews remoteviews = new RemoteViews(getPackageName(), R.layout.widget_white_paid);

		remoteviews.setTextViewText(R.id.locationname, locationname);

		Intent intent = new Intent(getApplicationContext(), WidgetConfig.class);
		intent.putExtra("widgetid", widgetid);
		// Using the widget id as request code keeps one PendingIntent per widget; intents
		// differing only in extras would otherwise match, and one widget's tap could open
		// another's settings.
		PendingIntent pendingintent = PendingIntent.getActivity(getApplicationContext(), widgetid, intent, 0);
		remoteviews.setOnClickPendingIntent(R.id.click, pendingintent);

		// RemoteViews.setString calls each view's setTimeZone method with the zone id when the
		// widget is drawn.
		remoteviews.setString(R.id.hour, "setTimeZone", timezone);
		remoteviews.setString(R.id.minute, "setTimeZone", timezone);
		remoteviews.setString(R.id.ampm, "setTimeZone", timezone);
		remoteviews.setString(R.id.date, "setTimeZone", timezone);

		//TimezoneDiff
		String timezonediff = "+0H";

		TimeZone tz1 = TimeZone.getDefault();
		Calendar cal1 = GregorianCalendar.getInstance(tz1);
		int offsetInMillis1 = tz1.getOffset(cal1.getTimeInMillis());

		// Hours and minutes come from absolute values and the sign is added after, so -12600000 ms
		// gives "GMT-03:30".
		String offset1 = String.format("%02d:%02d", Math.abs(offsetInMillis1 / 3600000), Math.abs((offsetInMillis1 / 60000) % 60));
		offset1 = (offsetInMillis1 >= 0 ? "+" : "-") + offset1;
		offset1 = "GMT" + offset1;

		TimeZone tz2 = TimeZone.getTimeZone(timezone);
		Calendar cal2 = GregorianCalendar.getInstance(tz2);
		int offsetInMillis2 = tz2.getOffset(cal2.getTimeInMillis());

		String offset2 = String.format("%02d:%02d", Math.abs(offsetInMillis2 / 3600000), Math.abs((offsetInMillis2 / 60000) % 60));
		offset2 = (offsetInMillis2 >= 0 ? "+" : "-") + offset2;
		offset2 = "GMT" + offset2;

		// Index 3 of "GMT±hh:mm" is the sign, so exactly one of the four blocks runs. Example:
		// device GMT+00:00 and zone GMT+05:30 (19800000 ms) give 5 hours and 330 % 60 = 30
		// minutes, so "+5H30M"; equal offsets keep "+0H".
		if (offset1.substring(3, 4).equalsIgnoreCase("+") && offset2.substring(3, 4).equalsIgnoreCase("-"))
		{
			int diff = offsetInMillis1 - offsetInMillis2;
			timezonediff = "-" + diff / 3600000 + "H";
			if (diff / 60000 % 60 != 0)
				timezonediff = "-" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
		}
		if (offset1.substring(3, 4).equalsIgnoreCase("-") && offset2.substring(3, 4).equalsIgnoreCase("+"))
		{
			int diff = offsetInMillis2 - offsetInMillis1;
			timezonediff = "+" + diff / 3600000 + "H";
			if (diff / 60000 % 60 != 0)
				timezonediff = "+" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
		}
		if (offset1.substring(3, 4).equalsIgnoreCase("+") && offset2.substring(3, 4).equalsIgnoreCase("+"))
		{
			if (offsetInMillis1 > offsetInMillis2)
			{
				int diff = offsetInMillis1 - offsetInMillis2;
				timezonediff = "-" + diff / 3600000 + "H";
				if (diff / 60000 % 60 != 0)
					timezonediff = "-" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
			}
			if (offsetInMillis2 > offsetInMillis1)
			{
				int diff = offsetInMillis2 - offsetInMillis1;
				timezonediff = "+" + diff / 3600000 + "H";
				if (diff / 60000 % 60 != 0)
					timezonediff = "+" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
			}
		}
		if (offset1.substring(3, 4).equalsIgnoreCase("-") && offset2.substring(3, 4).equalsIgnoreCase("-"))
		{
			if (offsetInMillis1 > offsetInMillis2)
			{
				int diff = offsetInMillis1 - offsetInMillis2;
				timezonediff = "-" + diff / 3600000 + "H";
				if (diff / 60000 % 60 != 0)
					timezonediff = "-" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
			}
			if (offsetInMillis2 > offsetInMillis1)
			{
				int diff = offsetInMillis2 - offsetInMillis1;
				timezonediff = "+" + diff / 3600000 + "H";
				if (diff / 60000 % 60 != 0)
					timezonediff = "+" + diff / 3600000 + "H" + diff / 60000 % 60 + "M";
			}
		}

		remoteviews.setTextViewText(R.id.gmt, offset2);
		remoteviews.setTextViewText(R.id.td, timezonediff);

		appwidgetmanager.updateAppWidget(widgetid, remoteviews);

		// RESULT_OK with EXTRA_APPWIDGET_ID tells the widget host configuration succeeded, so the
		// widget is kept.
		Intent resultIntent = new Intent();
		resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetid);
		setResult(RESULT_OK, resultIntent);
		finish();
	}
}
