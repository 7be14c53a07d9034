/*
 * A fragment with no state of its own: it inflates the page1 layout without attaching it, leaving
 * the ViewPager to add the view.
 */
package developer.laijiajing.worldclockwidgetupgrade;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// Intro page 1 of the main screen's ViewPager
public class Page1 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page1, container, false);
    }
}
