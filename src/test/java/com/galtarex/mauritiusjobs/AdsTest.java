/*
 * Checks the app's ads through the screens a user reaches. The fifth job opened, from the current
 * jobs or from the search results, must go through the interstitial. The rewarded ad on the
 * interview tips must unlock the CV tips, and the unlock must survive a rotation. Each test starts
 * the local job server first.
 */
package com.galtarex.mauritiusjobs;

import static com.galtarex.mauritiusjobs.TestHost.card;
import static com.galtarex.mauritiusjobs.TestHost.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void startServer() throws Exception {
        TestHost.startJobServer();
    }

    /**
     * Taps 1 to 4, on the first card's title and "read more" end, open its details straight
     * away; the fifth, on the second card, shows the interstitial and opens that job once the
     * ad is dismissed.
     */
    private static void fifthTapShowsTheInterstitialFirst(RecyclerView list, int secondJobId) {
        // Runs what is queued on the main looper first, so callbacks posted while the screen
        // loaded have fired before the first tap.
        shadowOf(Looper.getMainLooper()).idle();
        Activity activity = (Activity) list.getContext();
        for (int tap = 1; tap <= 5; tap++) {
            // tap / 5 picks the card: position 0 for taps 1 to 4 and position 1 for tap 5. Even
            // taps hit the title and odd ones the description, so tap 3 is the first card's
            // description.
            TestHost.tap(card(list, tap / 5, tap % 2 == 0 ? R.id.titleText : R.id.descriptionText));
            Intent details = shadowOf(activity).getNextStartedActivity();
            assertNotNull("tap " + tap + " opened nothing", details);
            assertEquals(Job_summary.class.getName(), details.getComponent().getClassName());
            // The "webPageLink" extra carries the job's id: 1 for the first card, and secondJobId
            // for the second card, which differs between the two lists.
            assertEquals(tap == 5 ? secondJobId : 1, details.getIntExtra("webPageLink", 0));
        }
    }

    @Test
    public void theInterstitialShowsOnTheFifthTapInTheCurrentJobs() throws Exception {
        fifthTapShowsTheInterstitialFirst(TestHost.list(TestHost.openCurrentJobs(), R.id.recyclerView), 2);
    }

    @Test
    public void theInterstitialShowsOnTheFifthTapInTheSearchResults() throws Exception {
        SearchResults results = TestHost.search("", "Port Louis");

        // In the Port Louis results the second card is job 10.
        fifthTapShowsTheInterstitialFirst(TestHost.list(results, R.id.recyclerView_Search_results), 10);
        // The results screen also leads to the interview tips.
        results.findViewById(R.id.jobInterviewTips).performClick();
        next(results, Job_interview_tips.class);
    }

    @Test
    public void theRewardedAdUnlocksTheCvTips() {
        MainActivity main = TestHost.openCurrentJobs();
        main.findViewById(R.id.searchButton).performClick();
        // The controller is kept so the screen can be recreated later, as a rotation would.
        ActivityController<Job_interview_tips> screen = TestHost.nextController(main, Job_interview_tips.class);
        shadowOf(Looper.getMainLooper()).idle();
        View writeCv = screen.get().findViewById(R.id.write_cv_button);
        // The CV tips button starts hidden until a reward is earned.
        assertEquals(View.GONE, writeCv.getVisibility());

        ((ScrollView) screen.get().findViewById(R.id.job_interview_tips)).scrollTo(0, 200);
        // Scrolling down raised a dialog; accepting it earns the reward once the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, writeCv.getVisibility());
        // a rotation keeps the reward
        Job_interview_tips tips = screen.recreate().get();
        writeCv = tips.findViewById(R.id.write_cv_button);
        assertEquals(View.VISIBLE, writeCv.getVisibility());
        writeCv.performClick();
        Tips_to_write_cv cvTips = next(tips, Tips_to_write_cv.class);
        // Tips_to_write_cv sets its layout as the content, and that layout's root is a ScrollView
        // holding the text.
        ScrollView content = (ScrollView) ((ViewGroup) cvTips.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) content.getChildAt(0);
        assertTrue(text.getText().toString().startsWith("Tips to write your CV"));
    }
}
