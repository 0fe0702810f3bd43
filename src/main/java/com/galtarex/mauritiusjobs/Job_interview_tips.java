/*
 * Shows a scrollable page of interview tips with two adaptive banner ads and a rewarded ad that
 * unlocks a button leading to the CV-writing tips screen. onCreate starts the rewarded-ad load and
 * both banner loads. Scroll events call rewardedAdShowTime, which reads and bumps a counter kept
 * in default SharedPreferences and, on even counts, asks getDialog to offer the ad once one has
 * loaded. Accepting runs showRewardAds, whose reward callback reveals the button and sets
 * AdWasShown, which onSaveInstanceState keeps across recreation. AdWasShown and mAdDialogShown
 * together stop further offers.
 */
package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class Job_interview_tips extends Activity {

    private WebView webView;
    /**
     * Null until the load callback in loadRewardAds delivers an ad, and set back to null when it
     * is shown, fails to show or is dismissed. The ad is loaded only from onCreate, so each
     * activity instance can show at most one rewarded ad.
     */
    private RewardedAd mRewardedAd;
    private AdView mAdView;
    private AdView mAdView_big;
    private Button write_cv_scratch;
    /**
     * In-memory copy of the persisted "r_ad_show_time" counter; rewardedAdShowTime reads it and
     * both the scroll path and the dialog's OK button write it back after incrementing.
     */
    protected int mAdShowTime = 0;
    /**
     * Becomes 1 as soon as getDialog builds an offer and is never reset or saved, so the scroll
     * listeners stop calling rewardedAdShowTime for the rest of this instance.
     */
    protected int mAdDialogShown = 0;
    /**
     * True once the user has earned a reward; restored from the saved Bundle in onCreate so the CV
     * button survives recreation.
     */
    protected boolean AdWasShown=false;

    private final String TAG ="SearchJobs";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_interview_tips);

        webView = new WebView(this);

        // Loading starts before the banners are built so the ad has the whole reading time to
        // arrive; getDialog offers nothing until it has.
        loadRewardAds();

        //Banner placement Ads
        AdRequest adRequest_bottom = new AdRequest.Builder().build();
        //admob banner ad id
        String admod_banner_id = getString(R.string.ad_top_banner_searchJob);

        final View v = findViewById(R.id.gAd_placement_banner);

        mAdView = new AdView(this);
        // getAdSize asks for an anchored adaptive banner at the screen's width in dp, e.g. 1080 px
        // at density 2.75 gives 392 dp.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);
        mAdView.setAdUnitId(admod_banner_id);

        ((RelativeLayout) v).addView(mAdView);
        //End Banner Placement Area

        //Banner large placement Ads
        AdRequest adRequest_bottom_large = new AdRequest.Builder().build();
        //admob banner ad id
        String admod_banner_large_id = getString(R.string.ad_bottom_large_banner_searchJob);

        final View v_large = findViewById(R.id.gAd_placement_banner_big);

        mAdView_big = new AdView(this);
        // The large banner uses an inline adaptive size at the same dp width, which lets the SDK
        // choose a height for a banner placed within the content rather than anchored.
        AdSize adSize_large = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, AdWidth());
        mAdView_big.setAdSize(adSize_large);
        mAdView_big.setAdUnitId(admod_banner_large_id);

        ((RelativeLayout) v_large).addView(mAdView_big);
        //End Banner Large Placement Area

        write_cv_scratch= findViewById(R.id.write_cv_button);
        // Clearing the transformation method drops the button's default all-caps transform, so the
        // label shows with its own case.
        write_cv_scratch.setTransformationMethod(null);
        // Hidden until a reward is earned in showRewardAds; a screen recreated after that, as on a
        // rotation, shows it again.
        AdWasShown = savedInstanceState != null && savedInstanceState.getBoolean("AdWasShown");
        write_cv_scratch.setVisibility(AdWasShown ? View.VISIBLE : View.GONE);

        write_cv_scratch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openTips_write_cv = new Intent(Job_interview_tips.this,Tips_to_write_cv.class );
                startActivity(openTips_write_cv);
            }
        });


        //show banner Ads
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // A failed top banner is destroyed and no new request is made for this screen.
                mAdView.destroy();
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
        });

        mAdView.loadAd(adRequest_bottom);
        //end show banner

        //show large banner Ads
        mAdView_big.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Same handling for the large banner: destroyed on a failed load, with no retry.
                mAdView_big.destroy();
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
        });

        mAdView_big.loadAd(adRequest_bottom_large);
        //end show large banner

        final ScrollView scrollView = findViewById(R.id.job_interview_tips);
        scrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {

                        // The last child is the scrolled content. Its bottom plus the bottom
                        // padding, minus the visible height and the scroll offset, is how far the
                        // content still extends below the viewport; e.g. bottom 3000, padding 0,
                        // height 1800, scrollY 1200 gives 0.
                        View view = scrollView.getChildAt(scrollView.getChildCount() - 1);

                        int diff = (view.getBottom() + scrollView.getPaddingBottom() - (scrollView.getHeight() + scrollView
                                .getScrollY()));

                        // if diff is zero, then the bottom has been reached
                        if (diff == 0) {
                            // Offers only while no reward has been earned and no offer dialog has
                            // been built.
                            if(AdWasShown==false && mAdDialogShown==0) {
                                rewardedAdShowTime();
                            }
                        }
                    }
                });

        // From API 23 a second listener fires on every scroll change, not only at the bottom.
        // Until a dialog is actually built, which needs a loaded ad, each such event reaches
        // rewardedAdShowTime and advances the stored counter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    if(AdWasShown==false && mAdDialogShown==0) {
                        rewardedAdShowTime();
                    }
                }
            });
        }

    }


    @Override
    protected void onResume() {
        // Banners follow the activity lifecycle: resumed here and paused in onPause, so they stop
        // work while the screen is hidden.
        mAdView.resume();
        mAdView_big.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        mAdView_big.pause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("AdWasShown", AdWasShown);
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        mAdView_big.destroy();

        // Dropping the reference releases any rewarded ad that was loaded but never shown.
        mRewardedAd=null;
        webView.destroy();
        webView=null;
        super.onDestroy();
    }

    //reward ad
    private void loadRewardAds(){
        AdRequest adRequest = new AdRequest.Builder().build();

        String rewardAds_adUnitID = getString(R.string.ad_rewardAds_test_adUnitID);
        // The test unit id read just above is replaced straight away; the search-button unit id is
        // the one actually loaded.
        rewardAds_adUnitID = getString(R.string.ad_reward_ads_search_botton);

        RewardedAd.load(this, rewardAds_adUnitID,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error.
                        Log.d(TAG, loadAdError.getMessage());
                        // With the field null, getDialog offers nothing and showRewardAds hides
                        // the CV button.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;

                        // Clearing mRewardedAd on show, failure and dismissal ensures a given
                        // RewardedAd object is only shown once.
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad was shown.");
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                mRewardedAd = null;
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                // Set the ad reference to null so it isn't shown again.

                                Log.d(TAG, "Ad was dismissed.");
                                Log.d("TAG", "The rewarded ad wasn't ready yet.");
                                mRewardedAd = null;
                            }

                        });
                    }
                });

    }

    private void showRewardAds(){
        // With an ad loaded, the button appears only from the reward callback, so closing the ad
        // before the reward is earned leaves it hidden.
        if (mRewardedAd != null) {
            mRewardedAd.show(Job_interview_tips.this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d("TAG", "The user earned the reward.");
                    //show the CV button
                    write_cv_scratch.setVisibility(View.VISIBLE);
                    AdWasShown=true;
                }
            });
        } else {
            //hide the CV button
            write_cv_scratch.setVisibility(View.GONE);

        }
    }

    /**
     * Decides whether to offer the ad from a counter that persists across launches. 0 and every
     * even count offer it (0 also passes the even test); the counter then moves up by one. Trace:
     * stored 0 offers and saves 1; stored 1 saves 2 without offering; stored 2 offers and saves 3,
     * and pressing OK later saves 4.
     */
    private void rewardedAdShowTime(){
        int default_ad_show=0;
        int ad_show_time=0;

        // Default shared preferences keep the counter under "r_ad_show_time" across app restarts.
        SharedPreferences prefs_ADSHOW= PreferenceManager.getDefaultSharedPreferences(this);
        ad_show_time=prefs_ADSHOW.getInt("r_ad_show_time", 0);

        mAdShowTime=ad_show_time;

        // offer the ad on the first time and every other time
        if(((mAdShowTime==default_ad_show)|(ad_show_time%2==0))){
            getDialog();
        }

        // The counter advances on every call, whether or not an offer was made or an ad was
        // loaded.
        mAdShowTime=mAdShowTime+1;

        SharedPreferences.Editor editor_ADSHOW = prefs_ADSHOW.edit();
        editor_ADSHOW.putInt("r_ad_show_time",mAdShowTime);
        // apply() saves asynchronously, so the write does not block the scroll callback.
        editor_ADSHOW.apply();

    }

    public void getDialog(){
        // Without a loaded ad nothing is shown and mAdDialogShown stays 0, so later scroll events
        // try again.
        if(mRewardedAd!=null) {
            //Todo- get translation
            mAdDialogShown=1;

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            // A non-cancelable dialog can only be closed with one of its buttons, not with back or
            // an outside tap.
            dialog.setCancelable(false);
            dialog.setTitle("CV tips....");
            dialog.setMessage(getString(R.string.watch_rewarded_ad));
            dialog.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();

                            //Show Ad
                            showRewardAds();

                            //counter increment
                            mAdShowTime = mAdShowTime + 1;

                            // This second increment comes on top of the one already saved in
                            // rewardedAdShowTime when the offer was made.
                            SharedPreferences prefs_ADSHOW_save = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor editor_ADSHOW = prefs_ADSHOW_save.edit();
                            editor_ADSHOW.putInt("r_ad_show_time", mAdShowTime);
                            editor_ADSHOW.apply();

                        }
                    });
            // Declining leaves mAdDialogShown at 1, so no further offer appears on this screen and
            // the CV button stays hidden.
            dialog.setNegativeButton("NO thanks",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
            dialog.show();

        }
    }

    //adMOb banner
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, AdWidth());
    }

    //ad width in dp
    private int AdWidth(){

        // Converts the display width from pixels to dp by dividing by density and truncating, the
        // unit AdSize expects.
        Display display=getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics=new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels=outMetrics.widthPixels;
        float density=outMetrics.density;

        return (int) (widthPixels/density);

    }





}
