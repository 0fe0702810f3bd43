/*
 * Runs searches from the home page against the local job server. It checks the empty-search toast,
 * the arguments passed to the results screen and the matching jobs. It also checks the no-results
 * and connection-problem dialogs, and that recreating the results screen searches again.
 */
package com.galtarex.mauritiusjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startJobServer();
    }

    @Test
    public void aKeywordAndALocationFindTheMatchingJobs() throws Exception {
        // With both fields empty no results screen starts, so search returns null and only a toast
        // is shown.
        assertNull(TestHost.search("", ""));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You should search either by keyword"));

        SearchResults results = TestHost.search("nurse", "Quatre Bornes");
        // The arguments put a comma after each term and turn spaces inside a term into '*':
        // "nurse" and "Quatre Bornes" give key_words=nurse,Quatre*Bornes,.
        assertEquals("key_words=nurse,Quatre*Bornes,", results.getIntent().getStringExtra("searchArgs"));
        RecyclerView list = TestHost.list(results, R.id.recyclerView_Search_results);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Nurse", TestHost.<TextView>card(list, 0, R.id.titleText).getText().toString());
        assertEquals("Dr Ramdin's Clinic", TestHost.<TextView>card(list, 0, R.id.institutionText).getText().toString());
    }

    @Test
    public void aSearchThatMatchesNothingShowsTheNoResultsDialog() throws Exception {
        // No job matches "pilot"; the dialog comes only after the server's answer, hence the wait.
        TestHost.search("pilot", "");
        AlertDialog dialog = TestHost.await(ShadowAlertDialog::getLatestAlertDialog);

        assertEquals("Your Search Results: No Results for such Criteria", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aSearchWhileTheServerIsDownShowsTheConnectionProblemDialog() throws Exception {
        TestHost.stopJobServer();
        TestHost.search("nurse", "");
        AlertDialog dialog = TestHost.await(ShadowAlertDialog::getLatestAlertDialog);

        assertEquals("Connection Problem", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aRotationSearchesAgainInsteadOfEndingTheApp() throws Exception {
        // The intent holds only the arguments the search screen would build, here a keyword alone,
        // so the rotation test needs no search form.
        Intent search = new Intent(RuntimeEnvironment.getApplication(), SearchResults.class).putExtra("searchArgs", "key_words=nurse,");
        SearchResults rotated = Robolectric.buildActivity(SearchResults.class, search).setup().recreate().get();

        assertEquals(1, TestHost.list(rotated, R.id.recyclerView_Search_results).getAdapter().getItemCount());
    }
}
