package com.galtarex.mauritiusjobs;

import static com.galtarex.mauritiusjobs.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startJobServer();
    }

    private SearchResults search(String keyword, String location) {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.b_search).performClick();
        SearchJobs searchJobs = next(home, SearchJobs.class);
        ((EditText) searchJobs.findViewById(R.id.keyWordSearchText)).setText(keyword);
        ((EditText) searchJobs.findViewById(R.id.locationSearchText)).setText(location);
        searchJobs.findViewById(R.id.search_button).performClick();
        return shadowOf(searchJobs).peekNextStartedActivity() == null ? null : next(searchJobs, SearchResults.class);
    }

    @Test
    public void aKeywordAndALocationFindTheMatchingJobs() throws Exception {
        assertNull(search("", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You should search either by keyword"));

        SearchResults results = search("nurse", "Quatre Bornes");
        assertEquals("key_words=nurse,Quatre*Bornes,", results.getIntent().getStringExtra("searchArgs"));
        RecyclerView list = TestHost.list(results, R.id.recyclerView_Search_results);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nurse", TestHost.<TextView>card(list, 0, R.id.titleText).getText().toString());
        assertEquals("Dr Ramdin's Clinic", TestHost.<TextView>card(list, 0, R.id.institutionText).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheNoResultsDialog() throws Exception {
        search("pilot", "");
        TestHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Your Search Results: No Results for such Criteria",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
