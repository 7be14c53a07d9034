/*
 * Shows a three-page swipeable intro with dot indicators, a demo-video link and an email contact
 * button, and redraws every saved world-clock widget each time the activity is created. onCreate
 * wires the views and listeners, then asks WorldClockControl for the stored clocks and hands each
 * clock's widget id, time zone, location name and design number to updateWidget. updateWidget
 * picks a layout for the design and builds RemoteViews with the zone set on the clock views, a tap
 * action that opens WidgetConfig, the zone's GMT offset and its difference from the device zone.
 * It then pushes them through AppWidgetManager.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RemoteViews;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate; the three dots mark which intro page is showing and are only changed
     * through dotOn.
     */
    LinearLayout demo, contact_us;
    ImageView dot1, dot2, dot3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        demo = findViewById(R.id.demo);
        contact_us = findViewById(R.id.contact_us);
        dot1 = findViewById(R.id.dot1);
        dot2 = findViewById(R.id.dot2);
        dot3 = findViewById(R.id.dot3);

        demo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://video.example/demo"));
                // startActivity throws when no app can view the link; the empty catch makes the
                // tap do nothing in that case instead of crashing.
                try {
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:")); // only email apps should handle this
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@worldclock.example"});
                // The subject joins the localized language string and the app name with a slash.
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.language) + "/" + getResources().getString(R.string.app_name));
                // When no app handles mailto the tap does nothing, since startActivity is only
                // reached after a handler is found.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        });

        ViewPager vpPager = findViewById(R.id.page);
        MyPageAdapter adapterViewPager = new MyPageAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Converts the pager's zero-based position into dotOn's one-based dot number.
                switch (position) {
                    case 0:
                        dotOn(1);
                        break;
                    case 1:
                        dotOn(2);
                        break;
                    case 2:
                        dotOn(3);
                        break;
                    default:
                        dotOn(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Runs on every creation, so opening the app refreshes every stored widget, including its
        // location text, offsets and tap action.
        WorldClockControl control = WorldClockControl.get(getApplicationContext());
        List<WorldClock> worldClocks = control.getWorldClocks();
        for (int i = 0; i < worldClocks.size(); i++) {
            WorldClock worldClock = worldClocks.get(i);
            updateWidget(worldClock.getWidgetId(), worldClock.getTimezone(), worldClock.getLocationName(), worldClock.getDesign());
        }
    }

    /**
     * Lights dot i for 1 to 3 and dims the others; 4 dims all three, and any other value leaves
     * the dots unchanged.
     */
    private void dotOn(int i) {
        switch (i) {
            case 1:
                dot1.setImageResource(R.drawable.dot_on);
                dot2.setImageResource(R.drawable.dot_off);
                dot3.setImageResource(R.drawable.dot_off);
                break;
            case 2:
                dot1.setImageResource(R.drawable.dot_off);
                dot2.setImageResource(R.drawable.dot_on);
                dot3.setImageResource(R.drawable.dot_off);
                break;
            case 3:
                dot1.setImageResource(R.drawable.dot_off);
                dot2.setImageResource(R.drawable.dot_off);
                dot3.setImageResource(R.drawable.dot_on);
                break;
            case 4:
                dot1.setImageResource(R.drawable.dot_off);
                dot2.setImageResource(R.drawable.dot_off);
                dot3.setImageResource(R.drawable.dot_off);
                break;
        }
    }

    // Supplies the three intro pages shown in the ViewPager
    private class MyPageAdapter extends FragmentStatePagerAdapter {
        public MyPageAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns the fragment for the given page
        @Override
        public Fragment getItem(int position) {
            // getCount limits positions to 0 through 2, so the pager never reaches the default
            // branch.
            switch (position) {
                case 0:
                    return new Page1();
                case 1:
                    return new Page2();
                case 2:
                    return new Page3();
                default:
                    return new Page1();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Rebuilds one widget in full; the zone string drives both the live clock views and the two
     * offset labels.
     */
    private void updateWidget(int id, String timezone, String locationName, int design) {
        // Designs 1 to 8 select the free colour layouts and 9 to 16 the paid layouts in the same
        // colour order; any other value leaves layout at 0.
        int layout = 0;
        switch (design) {
            case 1:
                layout = R.layout.widget_white;
                break;
            case 2:
                layout = R.layout.widget_black;
                break;
            case 3:
                layout = R.layout.widget_yellow;
                break;
            case 4:
                layout = R.layout.widget_red;
                break;
            case 5:
                layout = R.layout.widget_pink;
                break;
            case 6:
                layout = R.layout.widget_blue;
                break;
            case 7:
                layout = R.layout.widget_orange;
                break;
            case 8:
                layout = R.layout.widget_green;
                break;
            //Paid Widget
            case 9:
                layout = R.layout.widget_white_paid;
                break;
            case 10:
                layout = R.layout.widget_black_paid;
                break;
            case 11:
                layout = R.layout.widget_yellow_paid;
                break;
            case 12:
                layout = R.layout.widget_red_paid;
                break;
            case 13:
                layout = R.layout.widget_pink_paid;
                break;
            case 14:
                layout = R.layout.widget_blue_paid;
                break;
            case 15:
                layout = R.layout.widget_orange_paid;
                break;
            case 16:
                layout = R.layout.widget_green_paid;
                break;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        RemoteViews views = new RemoteViews(getPackageName(), layout);
        views.setTextViewText(R.id.locationname, locationName);

        Intent intentUpdate = new Intent(getApplicationContext(), WidgetConfig.class);
        intentUpdate.putExtra("widgetid", id);
        // Using the widget id as the request code gives each widget its own PendingIntent, because
        // extras alone do not make intents distinct and flag 0 would otherwise reuse one with the
        // old widgetid.
        views.setOnClickPendingIntent(R.id.click, PendingIntent.getActivity(getApplicationContext(), id, intentUpdate, 0));

        // setString calls each remote view's setTimeZone(String) method by name, so the hour,
        // minute, am/pm and date views show time in the chosen zone.
        views.setString(R.id.hour, "setTimeZone", timezone);
        views.setString(R.id.minute, "setTimeZone", timezone);
        views.setString(R.id.ampm, "setTimeZone", timezone);
        views.setString(R.id.date, "setTimeZone", timezone);


        //Local time zone offset
        TimeZone localtz = TimeZone.getDefault();
        Calendar localcal = GregorianCalendar.getInstance(localtz);
        // getOffset at the current instant includes daylight saving, so the label follows the
        // season.
        int localoffset = localtz.getOffset(localcal.getTimeInMillis());
        // Hours and minutes are taken separately and made positive, and the sign is added
        // afterwards. For +5:30, 19800000 gives 5 and 330 % 60 = 30, so "GMT+05:30". For -3:30,
        // -12600000 gives -3 and -210 % 60 = -30, so "GMT-03:30".
        String localhours = String.format("%02d:%02d", Math.abs(localoffset / 3600000), Math.abs((localoffset / 60000) % 60));
        String localgmt = "GMT" + (localoffset >= 0 ? "+" : "-") + localhours;

        //Chosen time zone offset
        String gmtDifference = "+0H";
        // Java's TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
        // zone is shown as offset zero.
        TimeZone tz = TimeZone.getTimeZone(timezone);
        Calendar cal = GregorianCalendar.getInstance(tz);
        int offset = tz.getOffset(cal.getTimeInMillis());
        String hours = String.format("%02d:%02d", Math.abs(offset / 3600000), Math.abs((offset / 60000) % 60));
        String gmtOffset = "GMT" + (offset >= 0 ? "+" : "-") + hours;

        // The fourth character of each label is its sign. A non-negative local zone and a negative
        // target zone always give a negative difference. For local +5:30 and target -3:00, the
        // difference is 30600000, 8 hours and 510 % 60 = 30 minutes, so "-8H30M".
        if (localgmt.substring(3, 4).equalsIgnoreCase("+") && gmtOffset.substring(3, 4).equalsIgnoreCase("-")) {
            int difference = localoffset - offset;
            gmtDifference = "-" + (difference / 3600000) + "H";
            if ((difference / 60000) % 60 != 0) {
                gmtDifference = "-" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
            }
        }


        // This is the mirror case: the target is ahead of a negative local zone. For local -3:00
        // and target +1:00, the difference is 14400000, so "+4H".
        if (localgmt.substring(3, 4).equalsIgnoreCase("-") && gmtOffset.substring(3, 4).equalsIgnoreCase("+")) {
            int difference = offset - localoffset;
            gmtDifference = "+" + (difference / 3600000) + "H";
            if ((difference / 60000) % 60 != 0) {
                gmtDifference = "+" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
            }
        }

        // When both offsets are non-negative (zero counts as "+"), the sign comes from comparing
        // the two offsets. For local +1:00 and target +5:45, the result is "+4H45M".
        if (localgmt.substring(3, 4).equalsIgnoreCase("+") && gmtOffset.substring(3, 4).equalsIgnoreCase("+")) {
            if (localoffset > offset) {
                int difference = localoffset - offset;
                gmtDifference = "-" + (difference / 3600000) + "H";
                if ((difference / 60000) % 60 != 0) {
                    gmtDifference = "-" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
                }
            }
            if (offset > localoffset) {
                int difference = offset - localoffset;
                gmtDifference = "+" + (difference / 3600000) + "H";
                if ((difference / 60000) % 60 != 0) {
                    gmtDifference = "+" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
                }
            }
        }

        // Same comparison as the case above, applied when both zones are behind GMT. For local
        // -5:00 and target -8:00, the result is "-3H".
        if (localgmt.substring(3, 4).equalsIgnoreCase("-") && gmtOffset.substring(3, 4).equalsIgnoreCase("-")) {
            if (localoffset > offset) {
                int difference = localoffset - offset;
                gmtDifference = "-" + (difference / 3600000) + "H";
                if ((difference / 60000) % 60 != 0) {
                    gmtDifference = "-" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
                }
            }
            if (offset > localoffset) {
                int difference = offset - localoffset;
                gmtDifference = "+" + (difference / 3600000) + "H";
                if ((difference / 60000) % 60 != 0) {
                    gmtDifference = "+" + (difference / 3600000) + "H" + ((difference / 60000) % 60) + "M";
                }
            }
        }
        // GMT offset and relative difference go into separate text views.
        views.setTextViewText(R.id.gmt, gmtOffset);
        views.setTextViewText(R.id.td, gmtDifference);
        // Replaces the widget's whole view with this RemoteViews, so every property set above must
        // be present in this one update.
        appWidgetManager.updateAppWidget(id, views);
    }
}
