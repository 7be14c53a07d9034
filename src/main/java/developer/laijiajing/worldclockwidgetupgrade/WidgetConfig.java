/*
 * Redraws home-screen world-clock widgets and lets the user change one widget's zone, label or
 * design. On start it redraws every widget stored in WorldClockControl, reads the target id from
 * the "widgetid" extra put by the widgets' tap intents, and advances a launch counter in the
 * "OPEN" preferences. Each option dialog reports its choice through a callback that loads the
 * stored WorldClock for that id, changes the chosen fields, saves it with updateWorldClock and
 * redraws it through updateWidget. Dialogs are held in fields so onDestroy can dismiss them.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class WidgetConfig extends AppCompatActivity
{
	/**
	 * Set in onCreate and read only when a dialog callback fires, so every change applies to the
	 * widget whose tap opened this screen.
	 */
	int widgetid;
	TextView settimezone, customtimezone, editlabel, changedesign;
	LinearLayout love;
	OptionSetTimezone ost;
	OptionCustomTimezone oct;
	OptionEditLabel oel;
	OptionChangeDesign ocd;
	LoveDialog ld;
	ImageView heart;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		List<WorldClock> worldClockList = WorldClockControl.get(getApplicationContext()).getWorldClocks();

		// Redrawing every stored widget on each launch recomputes their offset and difference
		// texts, which are fixed strings set at draw time.
		for (int i = 0; i < worldClockList.size(); i++)
		{
			WorldClock worldClock = worldClockList.get(i);
			updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
		}

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Defaults to 0 when the key is missing; WidgetAdd and updateWidget both put this key
			// on the tap intent.
			widgetid = extras.getInt("widgetid", 0);
		}

		setContentView(R.layout.config_widget);

		SharedPreferences sp = getSharedPreferences("OPEN", MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// The counter moves 0 to 1, 1 to 2, and at 2 shows the dialog and becomes 3, after which
		// nothing changes, so the dialog appears on the third launch only. The checks run 2, 1, 0
		// because each re-reads the value the previous one committed; in ascending order a single
		// launch would run through every step at once.
		if(sp.getInt("COUNT",0)==2)
		{
			ld= new LoveDialog(this);
			// This automatic showing cannot be closed by touching outside; the one opened from the
			// heart row keeps the default behaviour.
			ld.setCanceledOnTouchOutside(false);
			ld.show();

			editor.putInt("COUNT",3);
			editor.commit();
		}
		if(sp.getInt("COUNT",0)==1)
		{
			editor.putInt("COUNT",2);
			editor.commit();
		}
		if(sp.getInt("COUNT",0)==0)
		{
			editor.putInt("COUNT",1);
			editor.commit();
		}

		//Set Timezone
		settimezone = findViewById(R.id.set_timezone);
		settimezone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Set Timezone and Custom Timezone both return a location name and zone id; only
				// those two fields change, since the setters handed their own getters write back
				// the stored values.
				ost = new OptionSetTimezone(WidgetConfig.this);

				ost.setOnDialogResultListener(new OptionSetTimezone.onDialogResult()
				{
					public void DialogResult(String locationname, String timezone)
					{
						WorldClockControl wcc = WorldClockControl.get(getApplicationContext());
						WorldClock worldClock = wcc.getWorldClock(widgetid);
						worldClock.setWidgetId(worldClock.getWidgetId());
						worldClock.setTimezone(timezone);
						worldClock.setLocationName(locationname);
						worldClock.setDesign(worldClock.getDesign());
						wcc.updateWorldClock(worldClock);

						updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
					}
				});

				ost.show();
			}
		});

		//Custom Timezone
		customtimezone = findViewById(R.id.custom_timezone);
		customtimezone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				oct = new OptionCustomTimezone(WidgetConfig.this);

				oct.setOnDialogResultListener(new OptionCustomTimezone.onDialogResult()
				{
					public void DialogResult(String locationname, String timezone)
					{
						WorldClockControl wcc = WorldClockControl.get(getApplicationContext());
						WorldClock worldClock = wcc.getWorldClock(widgetid);
						worldClock.setWidgetId(worldClock.getWidgetId());
						worldClock.setTimezone(timezone);
						worldClock.setLocationName(locationname);
						worldClock.setDesign(worldClock.getDesign());
						wcc.updateWorldClock(worldClock);

						updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
					}
				});

				oct.show();
			}
		});

		//Edit Label
		editlabel = findViewById(R.id.edit_label);
		editlabel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The label dialog receives the widget id; its callback replaces only the location
				// name, keeping zone and design as stored.
				oel = new OptionEditLabel(WidgetConfig.this, widgetid);

				oel.setOnDialogResultListener(new OptionEditLabel.onDialogResult()
				{
					public void DialogResult(String locationname)
					{
						WorldClockControl wcc = WorldClockControl.get(getApplicationContext());
						WorldClock worldClock = wcc.getWorldClock(widgetid);
						worldClock.setWidgetId(worldClock.getWidgetId());
						worldClock.setTimezone(worldClock.getTimezone());
						worldClock.setLocationName(locationname);
						worldClock.setDesign(worldClock.getDesign());
						wcc.updateWorldClock(worldClock);

						updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
					}
				});

				oel.show();
			}
		});

		//Change Design
		changedesign = findViewById(R.id.change_design);
		changedesign.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The design callback hands back the int that updateWidget turns into a layout, so
				// it must lie in 1 to 16.
				ocd = new OptionChangeDesign(WidgetConfig.this,widgetid);

				ocd.setOnDialogResultListener(new OptionChangeDesign.onDialogResult()
				{
					public void DialogResult(int design)
					{
						WorldClockControl wcc = WorldClockControl.get(getApplicationContext());
						WorldClock worldClock = wcc.getWorldClock(widgetid);
						worldClock.setWidgetId(worldClock.getWidgetId());
						worldClock.setTimezone(worldClock.getTimezone());
						worldClock.setLocationName(worldClock.getLocationName());
						worldClock.setDesign(design);
						wcc.updateWorldClock(worldClock);

						updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
					}
				});

				ocd.show();
			}
		});

		//Animation
		Animation animation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
		// The move animation is attached to the heart image inside the row that reopens the dialog
		// on tap.
		heart= findViewById(R.id.heart);
		heart.setAnimation(animation);

		love = findViewById(R.id.love);
		love.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				ld = new LoveDialog(WidgetConfig.this);
				ld.show();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Each field holds the latest dialog created; dismissing those still set avoids leaking a
		// window when the activity is destroyed with a dialog open.
		if(ld!=null) ld.dismiss();
		if(ost!=null) ost.dismiss();
		if(oct!=null) oct.dismiss();
		if(oel!=null) oel.dismiss();
		if(ocd!=null) ocd.dismiss();
	}

	/**
	 * Rebuilds one widget's whole view from stored values in the same way WidgetAdd draws a new
	 * one, but with the layout chosen by design.
	 */
	private void updateWidget(int widgetid, String timezone, String locationname, int design)
	{
		int appwidgetlayout = 0;
		// Designs 1 to 8 are the plain colour layouts and 9 to 16 their paid versions in the same
		// colour order; any other value leaves the layout id at 0.
		switch (design)
		{
			case 1:
				appwidgetlayout = R.layout.widget_white;
				break;
			case 2:
				appwidgetlayout = R.layout.widget_black;
				break;
			case 3:
				appwidgetlayout = R.layout.widget_yellow;
				break;
			case 4:
				appwidgetlayout = R.layout.widget_red;
				break;
			case 5:
				appwidgetlayout = R.layout.widget_pink;
				break;
			case 6:
				appwidgetlayout = R.layout.widget_blue;
				break;
			case 7:
				appwidgetlayout = R.layout.widget_orange;
				break;
			case 8:
				appwidgetlayout = R.layout.widget_green;
				break;
			case 9:
				appwidgetlayout = R.layout.widget_white_paid;
				break;
			case 10:
				appwidgetlayout = R.layout.widget_black_paid;
				break;
			case 11:
				appwidgetlayout = R.layout.widget_yellow_paid;
				break;
			case 12:
				appwidgetlayout = R.layout.widget_red_paid;
				break;
			case 13:
				appwidgetlayout = R.layout.widget_pink_paid;
				break;
			case 14:
				appwidgetlayout = R.layout.widget_blue_paid;
				break;
			case 15:
				appwidgetlayout = R.layout.widget_orange_paid;
				break;
			case 16:
				appwidgetlayout = R.layout.widget_green_paid;
				break;
		}

		//Update Widget
		AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(
				getApplicationContext());

		RemoteViews remoteviews = new RemoteViews(getPackageName(), appwidgetlayout);
		remoteviews.setTextViewText(R.id.locationname, locationname);

		// Same tap intent as WidgetAdd: the widget id as request code keeps one PendingIntent per
		// widget, and its "widgetid" extra is what onCreate reads.
		Intent intent = new Intent(getApplicationContext(), WidgetConfig.class);
		intent.putExtra("widgetid", widgetid);
		PendingIntent pendingintent = PendingIntent.getActivity(
				getApplicationContext(), widgetid, intent, 0);
		remoteviews.setOnClickPendingIntent(R.id.click, pendingintent);

		remoteviews.setString(R.id.hour, "setTimeZone", timezone);
		remoteviews.setString(R.id.minute, "setTimeZone", timezone);
		remoteviews.setString(R.id.ampm, "setTimeZone", timezone);
		remoteviews.setString(R.id.date, "setTimeZone", timezone);

		//TimezoneDiff
		String timezonediff = "+0H";

		// Offsets are taken at the current instant for the device zone and the widget zone, so any
		// daylight saving now in force is included, then formatted as "GMT±hh:mm" from absolute
		// hours and minutes.
		TimeZone tz1 = TimeZone.getDefault();
		Calendar cal1 = GregorianCalendar.getInstance(tz1);
		int offsetInMillis1 = tz1.getOffset(cal1.getTimeInMillis());

		String offset1 = String.format("%02d:%02d", Math.abs(offsetInMillis1 / 3600000), Math.abs((offsetInMillis1 / 60000) % 60));
		offset1 = (offsetInMillis1 >= 0 ? "+" : "-") + offset1;
		offset1 = "GMT" + offset1;

		TimeZone tz2 = TimeZone.getTimeZone(timezone);
		Calendar cal2 = GregorianCalendar.getInstance(tz2);
		int offsetInMillis2 = tz2.getOffset(cal2.getTimeInMillis());

		String offset2 = String.format("%02d:%02d", Math.abs(offsetInMillis2 / 3600000), Math.abs((offsetInMillis2 / 60000) % 60));
		offset2 = (offsetInMillis2 >= 0 ? "+" : "-") + offset2;
		offset2 = "GMT" + offset2;

		// The sign at index 3 picks one of four blocks, and a positive result means the widget
		// zone is ahead of the device. Example: device GMT-05:00 (-18000000) and zone GMT+08:00
		// (28800000) give diff 46800000, which is 13 hours, so "+13H"; equal offsets keep "+0H".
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

		// gmt shows the widget zone's own offset, td its difference from the device zone.
		remoteviews.setTextViewText(R.id.gmt, offset2);
		remoteviews.setTextViewText(R.id.td, timezonediff);

		// updateAppWidget replaces this widget's previous view entirely with the new RemoteViews.
		appwidgetmanager.updateAppWidget(widgetid, remoteviews);
	}
}
