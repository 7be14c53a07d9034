/*
 * Starts MainActivity through Robolectric with the Clocks rule in place. It checks the pager, the
 * two outgoing links, and that starting the activity redraws stored widgets. Each test builds its
 * own activity through start, which runs create, start and resume.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final Clocks clocks = new Clocks();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void eachPageLightsItsOwnDot() {
        MainActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.page);
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3};
        Class<?>[] pages = {Page1.class, Page2.class, Page3.class};
        int[] texts = {R.string.page1, R.string.page2, R.string.page3};
        for (int page = 0; page < 3; page++) {
            // Passing false skips the smooth scroll, so the page and its dot change before the
            // asserts read them.
            pager.setCurrentItem(page, false);
            for (int dot = 0; dot < 3; dot++) {
                ImageView image = activity.findViewById(dots[dot]);
                // A dot is identified by the resource its drawable was made from: dot_on for the
                // current page, dot_off for the other two.
                assertEquals(dot == page ? R.drawable.dot_on : R.drawable.dot_off, shadowOf(image.getDrawable()).getCreatedFromResId());
            }
            Fragment shown = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                // Only the shown fragment carries a true user-visible hint. If none did, shown
                // would stay null and the next line would throw.
                if (fragment.getUserVisibleHint()) {
                    shown = fragment;
                }
            }
            assertEquals(pages[page], shown.getClass());
            assertEquals(activity.getString(texts[page]), ((TextView) shown.getView()).getText().toString());
        }
    }

    @Test
    public void demoOpensTheLinkAndWithoutAnAppDoesNothing() {
        MainActivity activity = start();
        activity.findViewById(R.id.demo).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://video.example/demo", started.getDataString());

        // With this set, Robolectric throws ActivityNotFoundException for an intent nothing
        // resolves. The null below then shows that the click caught it.
        shadowOf(clocks.app).checkActivities(true);
        activity.findViewById(R.id.demo).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void contactUsMailsSupportOnlyWhenAnAppResolvesIt() {
        MainActivity activity = start();
        activity.findViewById(R.id.contact_us).performClick();
        // No app resolves mailto: yet, so nothing is started. The demo link, by contrast, is
        // started without that check.
        assertNull(shadowOf(activity).getNextStartedActivity());

        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail.app";
        mail.activityInfo.name = "mail.app.Compose";
        // Registers a handler for exactly this action and data, so only the second click finds
        // one.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mail);
        activity.findViewById(R.id.contact_us).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, started.getAction());
        assertEquals("mailto:", started.getDataString());
        assertArrayEquals(new String[]{"support@worldclock.example"}, started.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("English/World Clock Widget", started.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void startRedrawsEveryStoredWidget() {
        int tokyo = clocks.widget(), caracas = clocks.widget();
        clocks.store(tokyo, "Tokyo", "Asia/Tokyo", 4);
        clocks.store(caracas, "Caracas", "America/Caracas", 14);
        start();
        // The device is at GMT+05:30. Tokyo at GMT+09:00 is ahead by 3H30M, and design 4 draws
        // red. Caracas at GMT-04:00 is behind by 9H30M, and design 14 draws blue_paid.
        clocks.assertDrawn(tokyo, R.color.red, "Tokyo", "Asia/Tokyo", "GMT+09:00", "+3H30M");
        clocks.assertDrawn(caracas, R.color.blue_paid, "Caracas", "America/Caracas", "GMT-04:00", "-9H30M");
        clocks.tap(tokyo);
        clocks.tap(caracas);
    }
}
