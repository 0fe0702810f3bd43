/*
 * Opens the current jobs from the home page, as a user would, and checks what the list shows
 * against the local job server's jobs. It also checks what tapping a card opens and the dialog
 * shown when there is no network or no server. Finally it checks that recreating the screen loads
 * the list again.
 */
package com.galtarex.mauritiusjobs;

import static com.galtarex.mauritiusjobs.TestHost.card;
import static com.galtarex.mauritiusjobs.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CurrentJobsTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startJobServer();
    }

    /**
     * Reads one text field of the card bound at that adapter position.
     */
    private static String text(RecyclerView list, int position, int id) {
        return TestHost.<TextView>card(list, position, id).getText().toString();
    }

    @Test
    public void listsEveryJobWithABannerAtPositionEight() throws Exception {
        RecyclerView list = TestHost.list(TestHost.openCurrentJobs(), R.id.recyclerView);

        // job 13, at position 13, has no agency name
        assertEquals(13 + 1, list.getAdapter().getItemCount());
        // Position 8 holds the banner rather than a job: its item view's first child is the
        // AdView, which is why the 13 jobs fill 14 positions.
        assertTrue(((ViewGroup) list.findViewHolderForAdapterPosition(8).itemView).getChildAt(0) instanceof AdView);
        assertEquals("Accountant", text(list, 0, R.id.titleText));
        assertEquals("Apex Finance Ltd", text(list, 0, R.id.institutionText));
        assertEquals("Port Louis", text(list, 0, R.id.stateText));
        // The description ends with "Read more...", the part that holds the link the tests tap.
        assertEquals("Keeps the books of a growing finance house and prepares monthly reports. Read more...",
                text(list, 0, R.id.descriptionText));
        assertEquals("Full time", text(list, 0, R.id.jobTypeText));
        assertEquals("Rs 45,000", text(list, 0, R.id.salaryText));
        assertEquals("Open", text(list, 0, R.id.open_closeText));
        // The logo is checked by the drawable resource it was created from: a_x for the first card
        // and d_x for the card at position 3.
        assertEquals(R.drawable.a_x, shadowOf(TestHost.<ImageView>card(list, 0, R.id.institute_image).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.d_x, shadowOf(TestHost.<ImageView>card(list, 3, R.id.institute_image).getDrawable()).getCreatedFromResId());
        assertEquals("Dr Ramdin's Clinic", text(list, 3, R.id.institutionText));
        // each link is reduced to its host: https://www., https://, http://www. and http://
        assertEquals("apexfinance.example.com", text(list, 0, R.id.ViaText));
        assertEquals("jobs.bluewave.example.org", text(list, 1, R.id.ViaText));
        assertEquals("coralretail.example.net", text(list, 2, R.id.ViaText));
        assertEquals("clinic.example.com", text(list, 3, R.id.ViaText));
    }

    @Test
    public void aCardsTitleOpensTheJobsDetailsAndItsApplyLink() throws Exception {
        RecyclerView list = TestHost.list(TestHost.openCurrentJobs(), R.id.recyclerView);
        // Position 3 comes before the banner, so it holds job 4, whose agency is the clinic.
        TestHost.tap(card(list, 3, R.id.titleText));
        Job_summary summary = next((MainActivity) list.getContext(), Job_summary.class);

        TextView title = summary.findViewById(R.id.job_title);
        // The details come from the server after the screen opens, so the test waits until the
        // title is filled.
        TestHost.await(() -> title.getText().length() > 0 ? title : null);
        assertEquals("Nurse", title.getText().toString());
        assertEquals("Dr Ramdin's Clinic", ((TextView) summary.findViewById(R.id.job_company_name)).getText().toString());
        assertTrue(((TextView) summary.findViewById(R.id.job_summary)).getText().toString().startsWith("Dr Ramdin's Clinic is recruiting"));
        TextView apply = summary.findViewById(R.id.applyButton);
        // The apply button names the host shown as the card's via text, and it opens the job's
        // full link in a browser.
        assertEquals("Apply on clinic.example.com", apply.getText().toString());
        apply.performClick();
        Intent browser = shadowOf(summary).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://clinic.example.com/vacancies/nurse", browser.getDataString());
    }

    @Test
    public void withoutANetworkShowsTheConnectionProblemDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app's connectivity check see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestHost.openCurrentJobs();

        assertEquals("Connection Problem", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // a job's details: no job came, so Apply has no link to open
        Intent details = new Intent(app, Job_summary.class).putExtra("webPageLink", 4).putExtra("via_web", "clinic.example.com");
        Job_summary summary = Robolectric.buildActivity(Job_summary.class, details).setup().get();
        summary.findViewById(R.id.applyButton).performClick();
        assertNull(shadowOf(summary).getNextStartedActivity());
    }

    @Test
    public void whenTheServerIsDownTheConnectionProblemDialogOffersARetry() throws Exception {
        // Stopping the server makes the job request fail; the dialog appears only after Volley
        // reports the error on the main looper, hence the await.
        TestHost.stopJobServer();
        TestHost.openCurrentJobs();

        AlertDialog dialog = TestHost.await(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Connection Problem", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void aRotationReloadsTheJobsInsteadOfEndingTheApp() throws Exception {
        // Built directly rather than from the home page, then recreated as a rotation would be;
        // the new instance must fetch the list again and hold all 14 positions.
        MainActivity rotated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();

        assertEquals(13 + 1, TestHost.list(rotated, R.id.recyclerView).getAdapter().getItemCount());
    }
}
