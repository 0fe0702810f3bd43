/*
 * Shows job posts from a JSON feed in a scrolling list with banner ads placed among them and an
 * adaptive banner above, and keeps the device registered for push notifications. onCreate builds
 * the screen, runs notification steps gated by open counters kept in default SharedPreferences,
 * then starts FetchJobPosts, whose response fills finalRecyclerViewItems before addBannerAds,
 * AssignAdapter and loadBannerAds run in that order. Failed fetches are refetched a limited number
 * of times, then getDialog lets the user retry or quit. The Firebase token and the last
 * notification status sent are stored under "fcm_token" and "notification_permission", which
 * registerFCM and permissionManagement read to decide which server call, if any, to make.
 */
package com.galtarex.mauritiusjobs;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ComponentActivity so registerForActivityResult is available for the notification
 * permission launcher declared further down.
 */
public class MainActivity extends ComponentActivity  {

    private static final String TAG_ADS = "MyActivity at Ads:";
    /**
     * Spacing of inline ads: addBannerAds inserts at indexes 8, 16, 24 and so on, and loadBannerAd
     * walks the same indexes, so both depend on this one value.
     */
    private static final int ITEMS_PER_AD = 8;
    private AdView mAdView;
    private AdView mAdView_big;
    /**
     * Holds the "searchedresults" array from the latest feed response; only the response handler
     * reads it.
     */
    JSONArray job_post = null;
    /**
     * Mixed list of FinalMenuItem posts and AdView banners in display order, handed to
     * RecyclerViewAdapter; its indexes are what addBannerAds and loadBannerAd count in.
     */
    private final List<Object> finalRecyclerViewItems = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Per-attempt timeout of 10 seconds for the job feed request, passed to Volley's
     * DefaultRetryPolicy.
     */
    private static final int MY_TIMEOUT_MS = 10000;
    private static final int MAX_FETCH_RETRIES = 2;
    /**
     * Never reset, so over the activity's life at most two refetches follow timeouts or network
     * errors: the check passes with values 0 and 1 and fails at 2.
     */
    private int fetchRetries = 0;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Created at the start so onDestroy, which destroys it unconditionally, always finds an
        // instance.
        webView = new WebView(this);



        // The placement view must be a RelativeLayout, since it is cast to one below; the banner
        // is added to it before loading starts.
        View layoutBanner = findViewById(R.id.gAd_placement);
        mAdView = new AdView(this);
        // The size comes from the current screen width in dp (see AdWidth) and is set, like the ad
        // unit, before loadAd is called.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(getString(R.string.ad_top_banner_home_page));
        ((RelativeLayout) layoutBanner).addView(mAdView);
        // Start loading the ad.
        mAdView.loadAd(new AdRequest.Builder().build());


        mRecyclerView = findViewById(R.id.recyclerView);
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout);
        // Tells RecyclerView that item changes never change its own size, so it can skip
        // re-measuring itself.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        final Button jobInterviewTips = findViewById(R.id.searchButton);
        // Clearing the transformation method shows the label as written instead of in the theme's
        // all-caps form.
        jobInterviewTips.setTransformationMethod(null);
        jobInterviewTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent interviewTips = new Intent(MainActivity.this, Job_interview_tips.class);
                startActivity(interviewTips);
            }
        });

        // Notification permission - 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            // Retrieve the number of times the app has been opened.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The counter starts at 0 and the first three opens raise it to 1, 2 and 3; from the
            // fourth open on it stays at 3, so the permission request is launched on that open and
            // on every later one.
            int openTimes = sharedPreferences.getInt("openTimes", 0);
            if (openTimes == 3) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            } else {
                // Increment the number of times the app has been opened.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("openTimes", openTimes + 1);
                editor.apply();
            }
        } else {
            // Below Android 13 notifications need no runtime permission, so registration runs on
            // each launch; registerFCM itself skips the token fetch once a token is stored.
            registerFCM();
        }

        // Notification permission - 13
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // A separate counter with the same pattern: from the fourth open on it stays at 3 and
            // permissionManagement runs on every launch, matching the stored status to the current
            // permission.
            int openTimes_afterInstall = sharedPreferences.getInt("openTimes_afterInstall", 0);
            if (openTimes_afterInstall >= 3) {
                permissionManagement();
            } else {
                // Increment the number of times the app has been opened.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("openTimes_afterInstall", openTimes_afterInstall + 1);
                editor.apply();
            }
        }

        // The spinner is turned on by hand because no swipe started this fetch; the success
        // handler or the final error path turns it off.
        if (isNetworkConnected()) {
            mSwipeLayout.setRefreshing(true);
            FetchJobPosts();
        } else {
            getDialog();
        }

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh only hides the spinner again; a new fetch is started only from
                // onCreate or the connection dialog.
                mSwipeLayout.setRefreshing(false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Calls SearchResultsRecyclerViewAdapter's static interstitial cleanup before the default
        // back handling runs.
        SearchResultsRecyclerViewAdapter.DestroyInterstitialRecResultsReference();
        super.onBackPressed();
        onDestroy();
    }

    @Override
    protected void onDestroy() {
        // Releases the top banner, detaches the list's child views, destroys the WebView and calls
        // RecyclerViewAdapter's static interstitial cleanup, all before super.onDestroy.
        mAdView.destroy();
        mRecyclerView.removeAllViewsInLayout();
        webView.destroy();
        webView = null;
        RecyclerViewAdapter.DestroyInterstitialAdReference();
        super.onDestroy();
        // Ends the whole process once cleanup is done, so no state outlives this activity; a
        // rotation, which recreates the screen at once, keeps it.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }

    private void FetchJobPosts() {


        // Checked again here because the dialog's retry button and the error listener call this
        // method directly.
        if (isNetworkConnected()) {
            String URL = getString(R.string.URL_GET_ALL_JOBS);


            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getJSONArray throws JSONException if the key is missing or not an array,
                        // sending control to the catch below with nothing added.
                        job_post = response.getJSONArray("searchedresults");
                        JSONObject jsonObject;
                        for (int i = 0; i < job_post.length(); i++) {

                            jsonObject = job_post.getJSONObject(i) ;

                            // Each "^" in the text fields is shown as an apostrophe; job_type,
                            // job_salary, job_open_close and the link are kept as sent.
                            String job_name = jsonObject.getString("job_name").replace("^", "'");
                            String apply_job_link = jsonObject.getString("apply_job_link");
                            // Reduce the link to its host name
                            if (apply_job_link.startsWith("https://www.")) {
                                apply_job_link = apply_job_link.substring(12, endOfHost(apply_job_link, 12));
                            } else if (apply_job_link.startsWith("http://www.")) {
                                apply_job_link = apply_job_link.substring(11, endOfHost(apply_job_link, 11));
                            } else if (apply_job_link.startsWith("https://")) {
                                apply_job_link = apply_job_link.substring(8, endOfHost(apply_job_link, 8));
                            } else if (apply_job_link.startsWith("http://")) {
                                apply_job_link = apply_job_link.substring(7, endOfHost(apply_job_link, 7));
                            }

                            // getInt and getString throw JSONException on a missing key, ending
                            // the loop in the catch: posts parsed so far stay in the list, but no
                            // adapter is assigned and the spinner stays on.
                            int _ID = jsonObject.getInt("_ID");
                            String job_agency = jsonObject.getString("job_agency").replace("^", "'");
                            String job_location = jsonObject.getString("job_location").replace("^", "'");
                            String job_short_description = jsonObject.getString("job_short_description").replace("^", "'");
                            // The trimmed read_more string follows a single space, e.g. "Sales
                            // role" becomes "Sales role " plus that string.
                            String read_more = (job_short_description + " " + getString(R.string.read_more).trim());
                            String job_type = jsonObject.getString("job_type");
                            String job_salary = jsonObject.getString("job_salary");
                            String job_open_close = jsonObject.getString("job_open_close");

                            FinalMenuItem defaultJobsMenuItem = new FinalMenuItem(job_name, _ID, job_agency, job_location, read_more, job_type, job_salary, job_open_close, apply_job_link);

                            finalRecyclerViewItems.add(defaultJobsMenuItem);
                        }


                        //Adding Ads to ReyclerView then assign Adapter:
                        addBannerAds();
                        // Ads are inserted before the adapter is built and loaded after, because
                        // loadBannerAd reads them from this same list at fixed indexes.
                        AssignAdapter();
                        loadBannerAds();

                        //After the ads are added and the adapter is assigned, the swipeLayout should stop refreshing:
                        mSwipeLayout.setRefreshing(false);

                    } catch (JSONException e) {
                        // A malformed response is only logged: the spinner is not turned off and
                        // no dialog appears.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if ((error instanceof TimeoutError || error instanceof NetworkError) && fetchRetries++ < MAX_FETCH_RETRIES) {
                        // Timeouts and network errors start a new fetch, at most MAX_FETCH_RETRIES
                        // times. After that, and on any other error, the connection dialog offers a retry.
                        FetchJobPosts();
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        getDialog();
                    }
                }
            });

            // Each attempt waits up to MY_TIMEOUT_MS, and Volley's default retry count and backoff
            // multiplier apply before the error listener runs; only then does the refetch check
            // above count one retry.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Adding request to the app's one request queue
            MySingleton.getmInstance(this).addToRequestque(jsonObjectRequest);


        } else {
            // Offline at call time: nothing is queued and the connection dialog is shown.
            getDialog();
        }
    }

    /**
     * Returns the index of the first "/" after start, or the link's length if there is none.
     */
    private static int endOfHost(String link, int start) {
        int end = link.indexOf("/", start);
        return end < 0 ? link.length() : end;
    }

    /**
     * Adds banner ads to the items list.
     */
    private void addBannerAds () {
        // Loop through the items array and place a new banner ad in every ITEMS_PER_AD
        // items.
        for (int i = ITEMS_PER_AD; i <= finalRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            // With 20 posts an ad goes in at 8 (size 21), then at 16 (size 22), then 24 exceeds 22
            // and the loop stops, leaving 8 posts before the first ad and 7 before the second.
            // Fewer than 8 posts add no ad; exactly 8 puts one ad at the end. The size is re-read
            // after every insert, so the bound counts ads already added.
            AdView adView = new AdView(this);
            // Inline adaptive size over the same dp width as the top banner, computed for each ad.
            adView.setAdSize(AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, AdWidth()));
            adView.setAdUnitId(getString(R.string.ad_recyclerview_large_banner_home_page));
            finalRecyclerViewItems.add(i, adView);

        }

        // Logs the combined count of posts and ads after insertion.
        Log.d(TAG_ADS, Integer.toString(finalRecyclerViewItems.size())) ;
    }

    /**
     * Sets up content for each AdView in the items list.
     */
    private void loadBannerAds () {
        // Load the first banner ad in the items list (subsequent ads will be loaded automatically
        // in sequence).
        loadBannerAd(ITEMS_PER_AD);
    }

    /**
     * Loads the banner ads in the items list.
     */
    private void loadBannerAd (final int index) {
        try {
            // Ends the chain once the index passes the last item, e.g. in a 22-item list the call
            // for index 24 returns at once.
            if (index >= finalRecyclerViewItems.size()) {
                return;
            }

            Object item = finalRecyclerViewItems.get(index);
            // A post in an expected ad slot raises this exception, which the catch below absorbs,
            // so no later ad in the list is loaded.
            if (!(item instanceof AdView)) {
                throw new ClassCastException("Expected item at index " + index + " to be a banner ad.");
            }

            final AdView adView = (AdView) item;

            // Set an AdListener on the AdView to wait for the previous banner ad
            // to finish loading before loading the next ad in the items list.
            adView.setAdListener(new AdListener() {
                // Both the loaded and the failed callback move on by ITEMS_PER_AD, so one failed
                // ad does not stop later ones; the remaining callbacks do nothing.
                @Override
                public void onAdLoaded() {
                    // The previous banner ad loaded successfully, call this method again to
                    // load the next ad in the items list.
                    loadBannerAd(index + ITEMS_PER_AD);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // The previous banner ad failed to load, so load the next ad in the items list.
                    loadBannerAd(index + ITEMS_PER_AD);
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdOpened() {

                }
            });

            // Load the banner ad.
            adView.loadAd(new AdRequest.Builder().build());
        } catch (RuntimeException ex) {
            // Ignored: remaining ads are simply not loaded
        }
    }

    public void AssignAdapter() {
        // Each call builds a new adapter over the shared list and replaces any adapter set before.
        RecyclerViewAdapter myAdapter = new RecyclerViewAdapter(this, finalRecyclerViewItems);
        mRecyclerView.setAdapter(myAdapter);
    }

    public void getDialog() {
        // Shown from every offline or failed-fetch path in this class; its buttons choose between
        // retrying and ending the app.
        AlertDialog.Builder my_dialog = new AlertDialog.Builder(this);

        my_dialog.setTitle("Connection Problem");
        my_dialog.setMessage("Try Again!");

        my_dialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Starts a new fetch and at once calls loadBannerAds, which walks whatever ads are
                // already in the list; a successful fetch also loads the ads it adds.
                FetchJobPosts();
                loadBannerAds();
            }
        });

        my_dialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Sends the task to the background and then kills this process by its own pid.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });
        my_dialog.show();
    }

    private boolean isNetworkConnected() {
        // Returns true whenever the system reports an active network, whether or not the server
        // can be reached; such failures come back through Volley's error listeners.
        ConnectivityManager cM = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo nI = cM.getActiveNetworkInfo();

        return nI != null;
    }

    private AdSize getAdSize() {
        // Anchored adaptive banner sized for the full screen width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, AdWidth());
    }

    private int AdWidth() {
        // Converts the screen width to density-independent pixels, e.g. 1080 px at density 2.75
        // gives 392.7, truncated to 392.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return (int) (widthPixels / density);
    }

    //Notifications Code:
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    registerFCM();
                } else {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this).create();
                    dialog.setCancelable(false);
                    dialog.setTitle(getString(R.string.app_name));
                    dialog.setIcon(R.drawable.mauritiusjobs_notification);
                    dialog.setMessage("Allowing permission for this App to send notification whenever new jobs are posted.  After which, you will stay update with all new jobs. Please grant Notification permission from App Settings.");
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    dialog.show();
                }
            });

    private void sendTokenToAppServer(final String token) {
        if(isNetworkConnected()) {
            final String mCountry = getString(R.string.mCountry);
            String URL = getString(R.string.app_server_url);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Only an accepted post stores the token and "Y"; registerFCM and
                    // permissionManagement test that stored token, so no new token is fetched
                    // afterwards. On error nothing is stored, so the next registerFCM call fetches
                    // and sends a token again.
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("fcm_token", token);
                    editor.putString("notification_permission", "Y");
                    editor.apply();


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the body, so the date is taken then,
                    // formatted as year-month-day in the device's default time zone;
                    // "notification_received" carries that date with ":V3" appended.
                    Calendar mCalendar = Calendar.getInstance();
                    Date mDate = mCalendar.getTime();
                    String strDate = new SimpleDateFormat("yyyy-MM-dd").format(mDate);

                    Map<String, String> params = new HashMap<>();
                    params.put("fcm_token", token);
                    params.put("country", mCountry);
                    params.put("latest_date", strDate);
                    params.put("notification_status", "Y");
                    params.put("notification_received", strDate + ":V3");
                    return params;
                }
            };
            MySingleton.getmInstance(MainActivity.this).addToRequestque(stringRequest);
        } else {
            // Offline: nothing is stored, so a later registerFCM call tries again with a fresh
            // token.
            getDialog();
        }
    }

    /* *** Register Notification *** */
    /**
     * Register the FCM for notification and then get the token.
     */

    private void registerFCM() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String fcm_token = sharedPreferences.getString("fcm_token", "");
        // A token is fetched only when the preference is absent or empty, i.e. until
        // sendTokenToAppServer has stored one.
        if (fcm_token.equals("")) {
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        private static final String TAG = "Test Notification";

                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            // A failed fetch is only logged; since nothing is stored, a later call
                            // tries again.
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();

                            // The token is stored locally only if the server accepts this post.
                            sendTokenToAppServer(token);



                            // Log the token
                            String msg = getString(R.string.msg_token_fmt, token);
                            // Logs the token through a format string resource.
                            Log.d(TAG, msg);
                        }
                    });
        }
    }

    private void permissionManagement() {
        // Four cases follow from the permission and stored values: granted without a token fetches
        // one; granted with a token sends "Y" unless "Y" is stored; denied with a token sends "N"
        // unless "N" is stored; denied without a token does nothing. E.g. turning notifications
        // off in settings after "Y" was stored sends one "N" on the next run.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String currentFcmToken = sharedPreferences.getString("fcm_token", "");
        String notificationStatusYorN = sharedPreferences.getString("notification_permission", "");

        //Check Permission Status:
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // Permission is already granted
            if (currentFcmToken.equals("")) {
                // Generate Fcm token:
                registerFCM();

            } else  {
                if(!notificationStatusYorN.equals("Y")) {
                    //Update Notification Status:
                    updateNotificationStatus(currentFcmToken, "Y");

                    // The status is stored as soon as the post is queued, not in its reply
                    // handler, so the next run treats it as sent whatever the server answered.
                    SharedPreferences.Editor shPrefersEdit = sharedPreferences.edit();
                    shPrefersEdit.putString("notification_permission", "Y");
                    shPrefersEdit.apply();
                }
            }



        } else {
            // Permission is not granted
            if (!currentFcmToken.equals("")) {
                if (!notificationStatusYorN.equals("N")) {
                    updateNotificationStatus(currentFcmToken, "N");

                    // Same as the granted branch: storing "N" here keeps later runs from sending
                    // "N" again while the permission stays denied.
                    SharedPreferences.Editor shPrefersEdit = sharedPreferences.edit();
                    shPrefersEdit.putString("notification_permission", "N");
                    shPrefersEdit.apply();
                }
            }
        }

    }

    /**
     * Replies and errors are ignored; callers record the new status themselves. The body matches
     * sendTokenToAppServer's apart from the passed status and the missing "notification_received".
     */
    private void updateNotificationStatus(final String rToken, final String notification_status) {

        if (isNetworkConnected()) {
            final String mCountry = getString(R.string.mCountry);
            String URL = getString(R.string.app_server_url_notification_status);

            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            })   {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Calendar mCalendar = Calendar.getInstance();
                    Date mDate = mCalendar.getTime();
                    String strDate = new SimpleDateFormat("yyyy-MM-dd").format(mDate);
                    Map<String, String> params = new HashMap<>();
                    params.put("fcm_token", rToken);
                    params.put("country", mCountry);
                    params.put("latest_date", strDate);
                    params.put("notification_status", notification_status);
                    return params;
                }
            };
            MySingleton.getmInstance(MainActivity.this).addToRequestque(stringRequest);
        } else {
            // Offline: nothing is sent, but the caller still stores the new status.
            getDialog();
        }

    }

}
