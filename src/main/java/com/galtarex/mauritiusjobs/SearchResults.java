package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResults extends Activity {

    private static String x_getUrls;
    private static final int MY_TIMEOUT_MS = 10 * 1000;
    private static final int MAX_FETCH_RETRIES = 2;
    private int fetchRetries = 0;
    private AdView mAdView;
    private AdView mAdView_big;
    private static final String TAG_ADS = "MyActivity at Ads:";
    JSONArray job_post = null;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeLayout;
    private WebView webView;
    private Button getMore_jobs_btn;

    private String URL_GET_ALL_SEARCHED_JOBS;
    private static final String TAG_SEARCH_URL = "HttpSearch_URL";
    public static final int ITEMS_PER_AD = 8;
    /**
     * Holds both JobPost objects and AdView banners. Ads sit at indexes that are multiples of
     * ITEMS_PER_AD.
     */
    private final List<Object> finalRecyclerViewItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_results);

        webView = new WebView(SearchResults.this);

        URL_GET_ALL_SEARCHED_JOBS = this.getString(R.string.URL_GET_ALL_SEARCHED_JOBS);

        RelativeLayout gAdContainer = findViewById(R.id.gAd_placement);
        mAdView = new AdView(this);
        AdSize adSize = getAdSize();

        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(getString(R.string.ad_top_banner_searchResults));
        gAdContainer.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Define recycler view
        mRecyclerView = findViewById(R.id.recyclerView_Search_results);
        mSwipeLayout = findViewById(R.id.swipeRefreshLayout);
        // The list's own size doesn't depend on its contents, so adapter changes don't trigger a
        // full re-layout.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //FETCH JOB POSTINGS
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        String searchArgs = extras.getString("searchArgs");
        // The search arguments are joined after "?" as given. The intent must carry extras,
        // otherwise getExtras() returns null here.
        URL_GET_ALL_SEARCHED_JOBS += "?";
        URL_GET_ALL_SEARCHED_JOBS += searchArgs;
        // Stored statically so the retry paths and the dialog rebuild the same search URL.
        x_getUrls = URL_GET_ALL_SEARCHED_JOBS;
        Log.d(TAG_SEARCH_URL, URL_GET_ALL_SEARCHED_JOBS);

        //SCROLL REFRESH METHODS
        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mSwipeLayout.setRefreshing(false);
            }
        });
        // The spinner shows until a successful response turns it off in onResponse, or an error
        // that ends in the connection dialog.
        mSwipeLayout.setRefreshing(true);
        FetchJobPosts(URL_GET_ALL_SEARCHED_JOBS);

        //JobInterviewTips
        Button jobInterviewTips = findViewById(R.id.jobInterviewTips);
        // A null transformation keeps the button text as written instead of the default all-caps
        // styling.
        jobInterviewTips.setTransformationMethod(null);
        jobInterviewTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent interviewTips = new Intent(SearchResults.this, Job_interview_tips.class);
                startActivity(interviewTips);
            }
        });
    }

    // End of the host part of a link; the whole rest when it has no path.
    private static int endOfHost(String link, int start) {
        int end = link.indexOf("/", start);
        return end < 0 ? link.length() : end;
    }

    private void FetchJobPosts(String x_getUrl) {
        if (isNetworkConnected()) {
            // Request a JSON response from the provided URL.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, x_getUrl,
                    null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int success = response.getInt("success");

                        // Any success value other than 1 counts as no results and shows the
                        // no-results dialog.
                        if (success == 1) {
                            // Items are only ever appended. A second successful fetch adds to what
                            // was already fetched from earlier responses rather than replacing it.
                            job_post = response.getJSONArray("searchedresults");
                            for (int i = 0; i < job_post.length(); i++) {
                                JSONObject c = job_post.getJSONObject(i);
                                String job_name = c.getString("job_name");
                                // The server sends "^" in place of apostrophes, so it is turned
                                // back into a quote in every text field.
                                job_name = job_name.replace("^", "\'");
                                String apply_job_link = c.getString("apply_job_link");
                                if (apply_job_link.startsWith("https://www.")) {
                                    apply_job_link = apply_job_link.substring(12, endOfHost(apply_job_link, 12));
                                } else if (apply_job_link.startsWith("http://www.")) {
                                    apply_job_link = apply_job_link.substring(11, endOfHost(apply_job_link, 11));
                                } else if (apply_job_link.startsWith("https://")) {
                                    apply_job_link = apply_job_link.substring(8, endOfHost(apply_job_link, 8));
                                } else if (apply_job_link.startsWith("http://")) {
                                    apply_job_link = apply_job_link.substring(7, endOfHost(apply_job_link, 7));
                                }
                                int _id = c.getInt("_ID");
                                String job_agency = c.getString("job_agency");
                                job_agency = job_agency.replace("^", "\'");
                                String job_location = c.getString("job_location");
                                job_location = job_location.replace("^", "\'");
                                String short_description = c.getString("job_short_description");
                                short_description = short_description.replace("^", "\'");
                                String read_more = getString(R.string.read_more);
                                // The read-more label is appended to each description, trimmed and
                                // separated by one space.
                                short_description = short_description + " " + read_more.trim();
                                String job_type = c.getString("job_type");
                                job_type = job_type.replace("^", "\'");
                                String job_salary = c.getString("job_salary");
                                String job_open_close = c.getString("job_open_close");
                                JobPost jobpost = new JobPost(job_name, _id, job_agency,
                                        job_location, short_description, job_type,
                                        job_salary, job_open_close, apply_job_link);
                                finalRecyclerViewItems.add(jobpost);
                            }

                            //ADD ALL ADVERTISEMENTS
                            addBannerAds();

                            // Load the first banner ad in the list of items
                            AssignAdapter();
                            loadBannerAds();

                            mSwipeLayout.setRefreshing(false);
                        } else {
                            getDialog_SearchResults();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only timeouts and lost connections trigger another request, and they use the
                    // static x_getUrls. After MAX_FETCH_RETRIES of them, and on server and parse
                    // errors, the spinner stops and the connection dialog offers a retry.
                    if ((error instanceof TimeoutError || error instanceof NetworkError) && fetchRetries++ < MAX_FETCH_RETRIES) {
                        FetchJobPosts(x_getUrls);
                    } else {
                        mSwipeLayout.setRefreshing(false);
                        getDialog();
                    }
                }
            });

            // Each attempt waits 10 seconds (10 * 1000 ms), on top of Volley's default retry count
            // and backoff.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(MY_TIMEOUT_MS,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Add the request to the app's one RequestQueue.
            MySingleton.getmInstance(SearchResults.this).addToRequestque(jsonObjectRequest);
        } else {
            // Display an error
            getDialog();
        }
    }

    private void addBannerAds() {
        // Loop through the items array and place a new banner ad in every ith position in
        // the items List.
        for (int i = ITEMS_PER_AD; i <= finalRecyclerViewItems.size(); i += ITEMS_PER_AD) {
            mAdView_big = new AdView(this);
            // Inline adaptive size, used for the banners inside the list; the top banner uses the
            // anchored size instead.
            AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, AdWidth());
            mAdView_big.setAdSize(adSize);
            mAdView_big.setAdUnitId(getString(R.string.ad_recyclerview_large_banner_home_page));

            finalRecyclerViewItems.add(i, mAdView_big);
        }

        Log.d(TAG_ADS, Integer.toString(finalRecyclerViewItems.size()));
    }

    private void loadBannerAds() {
        // Load the first ad in the items List.
        loadBannerAd(ITEMS_PER_AD);
    }

    /**
     * Ads load one at a time. Each load, successful or failed, starts the next one ITEMS_PER_AD
     * positions on.
     */
    private void loadBannerAd(final int index) {
        try {
            // Ends the chain once the index runs past the list.
            if (index >= finalRecyclerViewItems.size()) {
                return;
            }

            Object item = finalRecyclerViewItems.get(index);
            if (!(item instanceof AdView)) {
                // This is thrown inside the try block, so the RuntimeException catch below
                // swallows it and the chain stops quietly.
                throw new ClassCastException("Expected item at index " + index + " to be a banner ad.");
            }

            final AdView adView = (AdView) item;

            // Set an AdListener on the AdView, so the Mobile Ads SDK notifies us when a banner is
            // loaded and ready to be shown.
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // The previous ad finished loading, so now load the next ad in the items List.
                    loadBannerAd(index + ITEMS_PER_AD);
                }

                @Override
                public void onAdClicked() {
                    // Code to be executed when the user clicks on an ad.
                }

                @Override
                public void onAdClosed() {
                    // Code to be executed when the user is about to return
                    // to the app after tapping on an ad.
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    // Code to be executed when an ad request fails: go on with the next ad.
                    loadBannerAd(index + ITEMS_PER_AD);
                }

                @Override
                public void onAdOpened() {
                    // Code to be executed when an ad opens an overlay that
                    // covers the screen.
                }
            });

            // Load the banner ad.
            adView.loadAd(new AdRequest.Builder().build());
        } catch (RuntimeException e) {
            // Ad loading problems are ignored.
        }
    }

    public void AssignAdapter() {
        SearchResultsRecyclerViewAdapter my_adapt = new SearchResultsRecyclerViewAdapter(SearchResults.this, finalRecyclerViewItems);
        mRecyclerView.setAdapter(my_adapt);
    }

    public void getDialog() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // add a title
        builder.setTitle("Connection Problem");
        builder.setMessage("Try Again!");

        // add Yes/OK Button
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                FetchJobPosts(x_getUrls);
            }
        });

        // add No/Cancel Button
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Choosing NO ends the whole process, not just this screen.
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        //show the dialog
        builder.show();
    }

    public void getDialog_SearchResults() {
        // setup the alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // add a title
        builder.setTitle("Your Search Results: No Results for such Criteria");
        builder.setMessage("Try Again!");

        // add Yes/OK Button
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Choosing YES closes only this screen and returns to the previous one.
                finish();
            }
        });

        // add No/Cancel Button
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                moveTaskToBack(true);
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }
        });

        //show the dialog
        builder.show();
    }

    /**
     * Only checks that an active network exists; it does not test whether the server can be
     * reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, AdWidth());
    }

    /**
     * Returns the screen width in dp, which is what the adaptive banner sizes take. For example,
     * 1080 px at density 2.625 gives 411.
     */
    private int AdWidth() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        return (int) (widthPixels / density);
    }

    @Override
    public void onBackPressed() {
        SearchResultsRecyclerViewAdapter.DestroyInterstitialRecResultsReference();
        super.onBackPressed();
        // Calls onDestroy directly after the normal back handling. onDestroy ends in
        // System.exit(0), so the process stops here.
        onDestroy();
    }

    @Override
    protected void onDestroy() {
        // finish and kill the process (release memory), and quit app at once.
        webView.destroy();
        webView = null;

        //DESTROY AD VIEW
        mAdView.destroy();
        mRecyclerView.removeAllViewsInLayout();
        SearchResultsRecyclerViewAdapter.DestroyInterstitialRecResultsReference();

        super.onDestroy();
        // Exits the process after cleanup, so nothing runs after this activity is destroyed; a
        // rotation, which recreates the screen at once, keeps it.
        if (!isChangingConfigurations()) {
            System.exit(0);
        }
    }
}//end of class
