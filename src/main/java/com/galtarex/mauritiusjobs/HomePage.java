/*
 * Shows the home screen. It sets the title from the country_portal string with mCountry as its
 * argument, starts the Mobile Ads SDK, and wires two buttons that open MainActivity or SearchJobs,
 * each tagged with FROM_ACTIVITY set to "home_page". When launched with any extras, such as those
 * on the notification intent FirebaseMessageReceiver builds, it increments the shared receipt
 * counter, relabels the jobs button and reports the receipt to the app server. The counter and the
 * "fcm_token" value live in default shared preferences under keys FirebaseMessageReceiver also
 * uses.
 */
package com.galtarex.mauritiusjobs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class HomePage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen);

        WebView webView = new WebView(this);
        // Initialization runs asynchronously, and the empty listener means nothing in this screen
        // waits for it to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        TextView titleTextView = findViewById(R.id.titleText);
        titleTextView.setText(getString(R.string.country_portal, getString(R.string.mCountry)));

        final Button b_view_current_jobs = findViewById(R.id.b_view_current_jobs);

        Bundle extras = getIntent().getExtras();
        // Any extras trigger this branch, not only "NotificationReceived".
        if(extras != null){
            //write the number of the times notification is received
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // The counter is incremented before sendReceivedNotificationToAppServer reads it, and
            // apply updates the in-memory preferences immediately. The report therefore includes
            // this launch: a stored 2 is sent as "3".
            int num_of_times_notification_received = sharedPreferences.getInt("num_of_times_notification_received", 0);
            num_of_times_notification_received +=1;
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("num_of_times_notification_received", num_of_times_notification_received);
            editor.apply();
            //modify button
            b_view_current_jobs.setText(R.string.view_new_jobs);
            // The relabel only affects this screen. The button still opens MainActivity the same
            // way as without extras.
            sendReceivedNotificationToAppServer(); //tell the server that notification was received
        }

        b_view_current_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target activity gets the extra FROM_ACTIVITY = "home_page" so it can tell
                // where it was opened from.
                startActivity(new Intent(HomePage.this, MainActivity.class).putExtra("FROM_ACTIVITY", "home_page"));
            }
        });
        Button b_search_jobs = findViewById(R.id.b_search);
        b_search_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomePage.this, SearchJobs.class).putExtra("FROM_ACTIVITY", "home_page"));

            }
        });


    }
    /**
     * Returns true whenever any active network exists, even one with no internet access. In that
     * case the request simply fails, and the error is ignored.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
    /**
     * Reports a notification receipt to the app_server_url_notification_received endpoint. Nothing
     * is sent if the stored token is empty or there is no active network. The server response and
     * any error are both ignored.
     */
    private void sendReceivedNotificationToAppServer(){
        Date date = Calendar.getInstance().getTime();
        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); //get local time
        // received_date is fixed when this method runs. latest_date is taken again in getParams
        // when Volley sends the request, so the two can differ if sending is delayed past
        // midnight.
        final String received_date = dateFormatter.format(date);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final String token = sharedPreferences.getString("fcm_token", "");
        final int num_of_times_notification_received = sharedPreferences.getInt("num_of_times_notification_received", 0);
        // These values are final locals so the anonymous request subclass can capture them for
        // getParams.
        final String mCountry = getString(R.string.mCountry);
        String url = getString(R.string.app_server_url_notification_received);

        //send this information only when the token is not empty and there is network connection
        if (!token.equals("") && isNetworkConnected()) {
            //Request a string response from the provided URL;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Date date = Calendar.getInstance().getTime();
                    @SuppressLint("SimpleDateFormat") DateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd"); //get local time
                    final String latest_date = dateFormatter.format(date);
                    Map<String, String> params = new HashMap<>();
                    params.put("fcm_token", token);
                    params.put("country", mCountry);
                    params.put("latest_date", latest_date);
                    // The literal suffix ":R3" is appended to the receipt date, giving a value
                    // like the yyyy-MM-dd date followed by ":R3".
                    params.put("notification_received", received_date + ":R3");
                    // The counter value read before the request was built is sent as a decimal
                    // string.
                    params.put("num_of_times_notification_received", String.valueOf(num_of_times_notification_received));
                    return params;
                }
            };
            // Add the request to the RequestQueue.
            MySingleton.getmInstance(this).addToRequestque(stringRequest);
        }
    }
}
