/*
 * Shows one job's title, agency and summary, fetched as JSON by job id, with a banner ad and a
 * button that opens the job's apply link. onCreate builds the request URL from the "webPageLink"
 * int extra, keeps it in the static x_getUrls and calls FetchJobPosts, which queues a Volley GET
 * and fills the TextViews and apply_job_link_url from the response. Pull-to-refresh and the
 * connection dialog's YES button run FetchJobPosts again with the same URL, while its NO button
 * ends the process. The apply button prefers a Custom Tab when an installed browser offers the
 * Custom Tabs service, otherwise it sends a plain VIEW intent.
 */
package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Job_summary extends Activity {

    /**
     * Stays null until a successful response sets it; the apply button ignores taps while it is
     * null.
     */
    private String apply_job_link_url;
    private TextView job_title, job_company_name, job_summary;
    private AdView mAdView;
    private WebView webView;
    private SwipeRefreshLayout mSwipeLayout;
    /**
     * Static, so it belongs to the class rather than to one screen; each onCreate overwrites it,
     * and refresh and retry use the URL of the most recently created screen.
     */
    private static String x_getUrls;
    /**
     * Holds the last "searchedresults" array received; it is only read within the response
     * handler.
     */
    JSONArray job_post = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resources can be read before super.onCreate because the activity's context is already
        // attached by then.
        String URL_GET_JOB_SUMMARY=getString(R.string.URL_GET_REQUESTED_JOB);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_summary);

        mSwipeLayout = findViewById(R.id.swipeRefreshLayout_jobSummary);

        job_title = findViewById(R.id.job_title);
        job_company_name= findViewById(R.id.job_company_name);
        job_summary= findViewById(R.id.job_summary);

        //webView
        webView = new WebView(this);

        //Banner placement Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        String admod_banner_id = getString(R.string.ad_top_banner_job_summary);


        final View v = findViewById(R.id.gAd_placement);

        mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(admod_banner_id);

        ((RelativeLayout) v).addView(mAdView);
        // Once the listener is set at the end of onCreate, the banner is loaded a second time with
        // adRequest.
        mAdView.loadAd(new AdRequest.Builder().build());
        //End Banner Placement Area


        //Intent of textView clicked
        Intent intentReceived = getIntent();
        Bundle b= intentReceived.getExtras();
        // getInt returns 0 when the extra is absent. An id of 57 yields the requested-job URL
        // followed by "?_ID=57".
        int jobId = b.getInt("webPageLink");
        String via_web=b.getString("via_web");

        String url = URL_GET_JOB_SUMMARY+"?_ID=";
        String myJobId=String.valueOf(jobId);

        url=url+myJobId;

        x_getUrls = url;


        // This call runs whatever the network state, and a second one follows below when a network
        // is present, so a connected start queues two identical requests whose responses fill the
        // same views.
        FetchJobPosts(url);

        Button applyButton= findViewById(R.id.applyButton);
        applyButton.setTransformationMethod(null);
        applyButton.setText("Apply on "+via_web);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No link until the job has arrived: a tap before it, or after a failed fetch, opens nothing.
                if (apply_job_link_url == null) {
                    return;
                }
                // An empty list means no installed browser offers Custom Tabs, so the link goes to
                // whatever app handles a plain VIEW intent.
                ArrayList<ResolveInfo> customTabsPackages = getCustomTabsPackages(Job_summary.this);
                if (customTabsPackages.isEmpty()) {
                    Intent openWebPage = new Intent(Intent.ACTION_VIEW, Uri.parse(apply_job_link_url));
                    startActivity(openWebPage);
                } else {

                    CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder();
                    openCustomTab(Job_summary.this, intentBuilder.build(), Uri.parse(apply_job_link_url));
                }
            }
        });

        if (isNetworkConnected()){  //if a network is available

            // The spinner is cleared again by FetchJobPosts right after the request is queued, not
            // when the response arrives.
            mSwipeLayout.setRefreshing(true);
            FetchJobPosts(url);     //load the fetch post method

        } else{  //if no network connection is available

            getDialog();        //connection dialog getDialog()

        }

        mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reads the shared static URL rather than a local copy.
                String url= x_getUrls;

                FetchJobPosts(url);
                mSwipeLayout.setRefreshing(false);

            }

        });

        //show banner Ads
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            public void onAdLeftApplication() {
            }

        });

        mAdView.loadAd(adRequest);
        //end show banner

}   //on  create method ends here

    private void FetchJobPosts(String urls){

        // Without a network no request is queued and the retry dialog appears instead.
        if(isNetworkConnected()) {  //check if network is available of not


            final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, urls, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // A missing or non-numeric "success" throws JSONException, which
                                // is caught below and leaves the views unchanged.
                                int success = response.getInt("success");

                                // Any value other than 1 leaves the screen as it was.
                                if(success==1)      //if there are some results
                                {

                                    job_post = response.getJSONArray("searchedresults");


                                    // Every entry writes into the same views, so with several
                                    // results the last one is displayed, and an empty array
                                    // changes nothing.
                                    for (int i = 0; i < job_post.length(); i++) {

                                        JSONObject post = job_post.getJSONObject(i);

                                        // The server text uses "^" where an apostrophe belongs, so
                                        // it is replaced before display.
                                        job_title.setText(post.getString("job_name").replace("^","'"));
                                        apply_job_link_url=post.getString("apply_job_link");
                                        job_company_name.setText(post.getString("job_agency").replace("^","'"));
                                        job_summary.setText(post.getString("job_summary").replace("^","'"));

                                    }



                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }



                        }
                    },

                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                    // Any Volley failure, such as a timeout, an HTTP error or a
                                    // body that is not JSON, opens the retry dialog.
                                    getDialog();    //show dialog with option of try, close

                                }
                            });
            // Each fetch goes to the app's one request queue.
            MySingleton.getmInstance(this).addToRequestque(jsObjRequest);



        }
        else{   //if no network is available

            getDialog();    //show dialog with option of try, close
        }
        // This runs synchronously after the request is queued, well before any response.
        mSwipeLayout.setRefreshing(false);



    }

//alert dialog box
    public void getDialog(){
        //Todo- get translation
        AlertDialog.Builder dialog=new AlertDialog.Builder(this);
        dialog.setTitle("Connection Problem");
        dialog.setMessage("Try Again!");
        dialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Retrying reuses the static URL; if there is still no network,
                        // FetchJobPosts opens another copy of this dialog.
                        FetchJobPosts(x_getUrls);

                    }
                });
        dialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining moves the task to the back and then kills this process, so the
                        // app restarts from scratch the next time it is opened.
                        moveTaskToBack(true);
                        android.os.Process.killProcess(android.os.Process.myPid());
                        System.exit(1);
                    }
                });
        dialog.show();
    }

//network connection
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only checks that some network is active, not that it can reach the server.
        return cm.getActiveNetworkInfo() != null;
    }

//get url to customise the button
    private String GetBtCaption(String url) {


        String bt_caption="Apply on Agency site";

        String bUrl = url;
        int url_len = (bUrl.length() - (bUrl.lastIndexOf("/"))-12);

        if(bUrl.startsWith("https://www.")){
            bt_caption=bUrl.substring(12+1,url_len);
        }

        else if(bUrl.startsWith("http://www.")){
            bt_caption=bUrl.substring(11+1,url_len-1);
        }

        else if(bUrl.startsWith("https://")){
            bt_caption=bUrl.substring(8+1,url_len-4);
        }

        else if(bUrl.startsWith("http://")){
            bt_caption=bUrl.substring(7+1,url_len-5);
        }

        else{
            bt_caption = "Apply on Agency site";
        }


        return bt_caption;

    }

//open custom tab, falling back to a plain browser intent
    public void openCustomTab(Activity activity, CustomTabsIntent customTabsIntent, Uri uri) {
        try
        {
            // Pinning the intent to Chrome means launchUrl throws ActivityNotFoundException, a
            // RuntimeException, when Chrome cannot take it, and the catch then opens a plain VIEW
            // intent.
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(activity, uri);
        }
        catch (RuntimeException e)
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        }
    }

//banner ad size
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the pixel width to dp by dividing by density and truncating, as the adaptive
        // banner API expects.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

//browsers supporting custom tabs
    public static ArrayList<ResolveInfo> getCustomTabsPackages(Context context) {
        // Finds the apps that handle a bare http VIEW link from a browser, then keeps those whose
        // package also resolves the Custom Tabs service action. The result is empty when no such
        // browser is found.
        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE)
                .setData(Uri.fromParts("http", "", null));

        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        ArrayList<ResolveInfo> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction("android.support.customtabs.action.CustomTabsService");
            serviceIntent.setPackage(info.activityInfo.packageName);
            // Check if this package also resolves the Custom Tabs service.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info);
            }
        }
        return packagesSupportingCustomTabs;
    }

    @Override
    protected void onResume() {
        // Resume the AdView.
        mAdView.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Pause the AdView.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Destroy the AdView.
        mAdView.destroy();
        webView.destroy();
        webView=null;
        super.onDestroy();
    }

}
