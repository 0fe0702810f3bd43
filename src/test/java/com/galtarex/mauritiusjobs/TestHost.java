package com.galtarex.mauritiusjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Runs the app as its user does under Robolectric, against the job server replacement in stubs/. */
final class TestHost {
    private static File records;
    private static Process server;

    /** Starts stubs/jobserver.py once for this test JVM; what it records goes to a file. */
    static synchronized void startJobServer() throws Exception {
        // One server serves every test in the JVM, so the calls made from each @Before after the
        // first return at once.
        if (server != null) {
            return;
        }
        records = File.createTempFile("jobserver", ".jsonl");
        // Each JSON line the server prints is one recorded post, which post() reads back.
        server = new ProcessBuilder("python3", "stubs/jobserver.py").redirectOutput(records)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // The hook ends the server when the JVM exits, since tests stop it only when asked.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int tries = 0; ; tries++) {
            // Polls the port up to 101 times, 100 ms apart, which is about 10 s before giving up.
            try (Socket socket = new Socket("127.0.0.1", 8765)) {
                // A connection while our process has already died means another process holds the
                // port.
                assertTrue("port 8765 is taken: stop the job server started by hand first", server.isAlive());
                return;
            } catch (java.io.IOException e) {
                if (tries == 100) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** Stops the job server, as when it is down; the next startJobServer starts it again. */
    static synchronized void stopJobServer() throws Exception {
        // Waiting for exit makes the port refuse connections before the test goes on.
        server.destroy();
        server.waitFor();
        server = null;
    }

    /** Waits for the server to record a post at that path whose field has that value; its parameters. */
    static JSONObject post(String path, String field, String value) throws Exception {
        return await(() -> {
            // The whole file is read again on each poll, and posts from earlier tests in this JVM
            // count too, so tests match on a value of their own.
            for (String line : Files.readAllLines(records.toPath())) {
                JSONObject post = new JSONObject(line);
                JSONObject params = post.getJSONObject("params");
                if (post.getString("path").equals(path) && value.equals(params.optString(field))) {
                    return params;
                }
            }
            return null;
        });
    }

    /** Runs the main looper, where Volley and the Tasks listeners answer, until answer is not null. */
    static <T> T await(Callable<T> answer) throws Exception {
        // The real sleep lets Volley's network threads finish, and idle() then runs the replies
        // they posted.
        for (int waited = 0; ; waited += 20) {
            T value = answer.call();
            if (value != null) {
                return value;
            }
            if (waited > 15000) {
                fail("no answer in 15 s");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** HomePage's "view current jobs" button, pressed. */
    static MainActivity openCurrentJobs() {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.b_view_current_jobs).performClick();
        return next(home, MainActivity.class);
    }

    /** A search from HomePage; null when it opens nothing. */
    static SearchResults search(String keyword, String location) {
        HomePage home = Robolectric.buildActivity(HomePage.class).setup().get();
        home.findViewById(R.id.b_search).performClick();
        SearchJobs searchJobs = next(home, SearchJobs.class);
        ((EditText) searchJobs.findViewById(R.id.keyWordSearchText)).setText(keyword);
        ((EditText) searchJobs.findViewById(R.id.locationSearchText)).setText(location);
        searchJobs.findViewById(R.id.search_button).performClick();
        return shadowOf(searchJobs).peekNextStartedActivity() == null ? null : next(searchJobs, SearchResults.class);
    }

    /** Starts the activity that from started last, which must be of the given class. */
    static <T extends Activity> T next(Activity from, Class<T> activityClass) {
        return nextController(from, activityClass).get();
    }

    /** As next, with the controller that can recreate the activity, as a rotation does. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> activityClass) {
        // This removes the intent, so each started activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    /** The list once its adapter is in, laid out tall enough to bind every item. */
    static RecyclerView list(Activity activity, int id) throws Exception {
        RecyclerView list = activity.findViewById(id);
        await(list::getAdapter);
        // A short list would bind only the items on screen, and card() would then get null
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    static <T extends View> T card(RecyclerView list, int position, int id) {
        // A position that is not bound gives a null holder, and so a NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Taps the link in a card's text: the title, or the description's "read more" end. */
    static void tap(TextView text) {
        Spanned spanned = (Spanned) text.getText();
        // Takes the first clickable span; a text with no span throws
        // ArrayIndexOutOfBoundsException.
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(text);
    }
}
