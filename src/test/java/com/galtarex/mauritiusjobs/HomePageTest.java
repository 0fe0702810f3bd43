/*
 * Starts the home page, checks its title, and checks through the next started intent that each of
 * its two buttons opens the expected activity.
 */
package com.galtarex.mauritiusjobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Test
    public void showsThePortalTitleAndOpensCurrentJobsAndSearch() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();

        assertEquals("Mauritius Jobs Portal", ((TextView) home.findViewById(R.id.titleText)).getText().toString());
        home.findViewById(R.id.b_view_current_jobs).performClick();
        // Each click records one started intent, which getNextStartedActivity takes off the queue,
        // so the second check sees only the search screen.
        assertEquals(MainActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.b_search).performClick();
        assertEquals(SearchJobs.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
