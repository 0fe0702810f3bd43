/*
 * Feeds a RecyclerView with a mixed list of job cards and banner ads, and sometimes shows an
 * interstitial ad before a job's detail screen opens. getItemViewType picks the layout from the
 * position alone. onCreateViewHolder inflates either a job card or an empty ad container, and it
 * also starts an interstitial load. onBindViewHolder fills a card from a FinalMenuItem, or moves a
 * prepared AdView into the container. Tapping a job title, or the end of its description, updates
 * click counters held in static fields. The tap then either opens the details at once or shows the
 * interstitial, whose dismiss callback opens the details for the job saved in x_job_id and
 * x_via_web. All static state is shared by every adapter instance.
 */
package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every nonzero position that is a multiple of this value is treated as a banner slot, for
     * example 8, 16 and 24, so the supplied list must hold AdView objects at those positions for
     * banners to appear.
     */
    private static final int ITEMS_PER_AD = 8;
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;


    // The Context the RecyclerView is currently being run on.
    private final Context context;

    // Final list of mixed menu items and ads.
    private final List<Object> finalRecyclerViewItems;

    /**
     * Set only when a load succeeds. It is cleared when the ad is shown, fails to show, is
     * dismissed, fails to load, or when DestroyInterstitialAdReference runs, so a null value means
     * taps open details directly.
     */
    private static InterstitialAd mInterstitialAd;

    // countdown of clicks before the interstitial may be shown again
    private static int x_times_ad_shown;
    /**
     * Counts every title or description tap and is never reset in this class; the interstitial is
     * considered only when this total is a multiple of 5.
     */
    private static int limit_ad_shown;
    /**
     * Needed because InterstitialAd.show takes an Activity rather than a plain Context.
     */
    private Activity activity;
    /**
     * The job id and web value of the tapped card are stored here just before the interstitial
     * shows, so the dismiss callback can open that same job.
     */
    private static int x_job_id;
    private static String x_via_web;


    /**
     * The RecyclerViewAdapter constructor takes the mixed list of menu items
     * and ads, and the context on which the RecyclerView is run.
     *
     * @param context                 The context on which the Ad will be run.
     * @param finalRecyclerViewItems A mixed list of menu items and ads to be
     *                                displayed by the adapter in RecyclerView.
     */
    public RecyclerViewAdapter(Context context,
                               List<Object> finalRecyclerViewItems) {
        this.context = context;
        // The cast requires the supplied context to be an Activity; any other Context throws
        // ClassCastException here.
        this.activity = (Activity) context;
        this.finalRecyclerViewItems = finalRecyclerViewItems;

    }

    @Override
    public int getItemCount() {
        return finalRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first because 0 % 8 == 0 would otherwise make it a banner; for
        // example 0 and 7 give menu items, while 8 gives a banner.
        return (position == 0) ? MENU_ITEM_VIEW_TYPE : ((position % ITEMS_PER_AD == 0)
                ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder menuItemViewHolder;

        // Each holder creation builds a new request and starts a fresh interstitial load.
        // Whichever successful load finishes last replaces the shared static reference.
        AdRequest adRequest = new AdRequest.Builder().build();
        // load interstitial ads

        String ad_Unit_ID_Interstitial_Test = context.getString(R.string.ad_interstitial_test_adUnitID);
        String ad_Unit_ID_RecyclerView_Interstitial = context.getString(R.string.ad_recyclerview_interstitial_home);

        InterstitialAd.load(context, ad_Unit_ID_RecyclerView_Interstitial, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                // Attached to each newly loaded ad; all three callbacks drop the reference so that
                // one ad object is never shown twice.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        displayJobDetails(x_job_id, x_via_web);
                        // After a dismissed ad the countdown restarts at 5. With limit_ad_shown
                        // then at a multiple of 5, the earliest next ad is five taps later: taps 6
                        // to 10 bring the countdown from 4 to 0, and 10 % 5 == 0.
                        x_times_ad_shown=5;
                        mInterstitialAd = null;

                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                    }
                });

            }


            // On a failed load the reference stays null, so every tap goes straight to the detail
            // screen until a later load succeeds.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                Log.i("ContentValues", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });


        switch (viewType) {
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.job_card, parent, false);
                menuItemViewHolder = new MenuItemViewHolder(menuItemLayoutView);
                break;

            // Banner slots and any unexpected view type share the ad container layout, so the
            // switch always assigns a holder.
            case BANNER_AD_VIEW_TYPE:
                // Fall through.

            default:
                View bannerLayoutView = LayoutInflater.from(
                        parent.getContext()).inflate(
                        R.layout.banner_ad_container, parent, false);
                menuItemViewHolder = new AdViewHolder(bannerLayoutView);
        }
        return menuItemViewHolder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        // The type is recomputed from the position. The item must also pass the instanceof check
        // below, otherwise the holder is left unchanged.
        int viewType = getItemViewType(position);

        if (viewType == MENU_ITEM_VIEW_TYPE) {
            // fill in elements in the job card thru casting
            if (finalRecyclerViewItems.get(position) instanceof FinalMenuItem) {
                final MenuItemViewHolder menuItemHolder =
                        (MenuItemViewHolder) holder;

                final FinalMenuItem menuItem =
                        (FinalMenuItem) finalRecyclerViewItems.get(position);


                // fill in elements in the job card as per FinalMenuItem fields
                menuItemHolder.menuItemJob_name.setText(menuItem.getJob_name());
                menuItemHolder.menuItemJob_agency.setText(menuItem.getJob_agency());
                menuItemHolder.menuItemJob_location.setText(menuItem.getJob_location());
                menuItemHolder.menuItemJob_short_description.setText(menuItem.getJob_short_description());
                menuItemHolder.menuItemJob_Type.setText(menuItem.getJob_type());
                menuItemHolder.menuItemJob_Salary.setText(menuItem.getJob_salary());
                menuItemHolder.menuItemJob_Open_Close.setText(menuItem.getJob_open_close());
                menuItemHolder.menuItemJob_Via_web.setText(menuItem.getJob_via_web());


                //set the image for the institute from the first letter of the agency name, if any
                String agency = menuItem.getJob_agency();
                // Takes at most the first character of the agency, lowercased with the default
                // locale. For example "Ministry" gives "m_x", an empty agency gives "_x", and "3D
                // Works" gives "3_x"; the last two fall to the default image.
                String switchValue = agency.substring(0, Math.min(1, agency.length())).toLowerCase() + "_x";
                switch(switchValue) {
                    case "a_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.a_x);
                        break;
                    case "b_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.b_x);
                        break;
                    case "c_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.c_x);
                        break;
                    case "d_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.d_x);
                        break;
                    case "e_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.e_x);
                        break;
                    case "f_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.f_x);
                        break;
                    case "g_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.g_x);
                        break;
                    case "h_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.h_x);
                        break;
                    case "i_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.i_x);
                        break;
                    case "j_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.j_x);
                        break;
                    case "k_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.k_x);
                        break;
                    case "l_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.l_x);
                        break;
                    case "m_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.m_x);
                        break;
                    case "n_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.n_x);
                        break;
                    case "o_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.o_x);
                        break;
                    case "p_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.p_x);
                        break;
                    case "q_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.q_x);
                        break;
                    case "r_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.r_x);
                        break;
                    case "s_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.s_x);
                        break;
                    case "t_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.t_x);
                        break;
                    case "u_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.u_x);
                        break;
                    case "v_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.v_x);
                        break;
                    case "w_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.w_x);
                        break;
                    case "x_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.x_x);
                        break;
                    case "y_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.y_x);
                        break;
                    case "z_x":
                        menuItemHolder.instituteImage.setImageResource(R.drawable.z_x);
                        break;
                    default:
                        // a recycled card must not keep the previous job's image
                        menuItemHolder.instituteImage.setImageResource(R.drawable.mauritiusjobs_notification);
                }

                int spanStart;
                int spanEnd;


                spanStart = 0;
                spanEnd = menuItem.getJob_name().length();
                // Makes the whole title, from 0 to its length, one tappable link.
                ClickableSpan titleClick = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Both counters change on every tap, before any decision is made. Starting
                        // from 0 and 0, taps 1 to 4 open details because the total is not a
                        // multiple of 5. Tap 5 leaves the countdown at -5 and the total at 5, so
                        // the ad is shown if one is loaded.
                        x_times_ad_shown = x_times_ad_shown - 1;
                        limit_ad_shown = limit_ad_shown + 1;
                        // With no loaded ad the details open at once, yet the counters above have
                        // still moved.
                        if(mInterstitialAd==null) {
                            displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                        }else {
                            if ((x_times_ad_shown <= 0) && (limit_ad_shown % 5 == 0))  {
                                // Saved before show because show does not open the details itself;
                                // only the dismiss callback does, using these shared fields.
                                x_job_id = menuItem.getJob_id();
                                x_via_web = menuItem.getJob_via_web();
                                mInterstitialAd.show(activity);
                            } else {
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // Draws the link dark gray while its TextView is pressed and blue
                        // otherwise; invalidate forces a redraw so the colour follows the press
                        // state.
                        if(menuItemHolder.menuItemJob_name.isPressed()){
                            ds.setColor(Color.DKGRAY);
                        }else{
                            ds.setColor(Color.BLUE);
                        }
                        menuItemHolder.menuItemJob_name.invalidate();
                    }
                };

                Spannable spanName = new SpannableString(menuItem.getJob_name());
                spanName.setSpan(titleClick, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItemHolder.menuItemJob_name.setText(spanName, TextView.BufferType.SPANNABLE);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                menuItemHolder.menuItemJob_name.setMovementMethod(LinkMovementMethod.getInstance());

                // the last 12 characters of the description are clickable
                spanStart = menuItem.getJob_short_description().length()-12;
                spanEnd = menuItem.getJob_short_description().length();
                // Uses the same gating logic as the title link and the same static counters, so
                // taps on either link count toward the same ad threshold.
                ClickableSpan infoClick = new ClickableSpan() {
                    @Override
                    public void onClick(View textView) {
                        x_times_ad_shown = x_times_ad_shown - 1;
                        limit_ad_shown = limit_ad_shown + 1;
                        if(mInterstitialAd==null){
                            displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                        }else{
                            if ((x_times_ad_shown <= 0) && (limit_ad_shown % 5 == 0))  {
                                x_job_id = menuItem.getJob_id();
                                x_via_web = menuItem.getJob_via_web();
                                mInterstitialAd.show(activity);
                            } else {
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }
                        }

                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        if(menuItemHolder.menuItemJob_short_description.isPressed()){
                            ds.setColor(Color.DKGRAY);
                        }else{
                            ds.setColor(Color.BLUE);
                        }
                        menuItemHolder.menuItemJob_short_description.invalidate();
                    }
                };

                // The span is built from the same description string whose length set spanStart
                // and spanEnd, so the range matches the text being shown.
                Spannable span = new SpannableString(menuItem.getJob_short_description());
                span.setSpan(infoClick, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                menuItemHolder.menuItemJob_short_description.setText(span, TextView.BufferType.SPANNABLE);
                menuItemHolder.menuItemJob_short_description.setMovementMethod(LinkMovementMethod.getInstance());

            }
        } else {
            // A banner position is rendered only if the list item really is an AdView; otherwise
            // the container keeps whatever it held before.
            if(finalRecyclerViewItems.get(position) instanceof AdView) {
                AdViewHolder bannerHolder = (AdViewHolder) holder;

                AdView adView = (AdView) finalRecyclerViewItems.get(position);
                ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;

                // A recycled container may still hold the AdView from an earlier position, so it
                // is emptied before the new one is added.
                if (adCardView.getChildCount() > 0) {
                    adCardView.removeAllViews();
                }
                // A View can have only one parent, and addView throws IllegalStateException if
                // adView is still attached, for example to another recycled container.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }

                // The AdView object from the list itself is placed in the container, so the same
                // ad instance moves between holders as they recycle.
                adCardView.addView(adView);

            }
        }
    }
    /**
     * The {@link MenuItemViewHolder} class.
     * Provides a reference to each view in the menu item card.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {


        /**
         * Looked up once per holder and reused on every rebind, which avoids repeated findViewById
         * calls while scrolling.
         */
        private final TextView menuItemJob_name, menuItemJob_agency, menuItemJob_location;
        private final ImageView instituteImage;
        private final TextView menuItemJob_short_description, menuItemJob_Type, menuItemJob_Salary, menuItemJob_Open_Close, menuItemJob_Via_web;

        MenuItemViewHolder(View view) {
            super(view);
            menuItemJob_name = view.findViewById(R.id.titleText);
            menuItemJob_agency = view.findViewById(R.id.institutionText);
            menuItemJob_location = view.findViewById(R.id.stateText);
            instituteImage = view.findViewById(R.id.institute_image);
            menuItemJob_short_description = view.findViewById(R.id.descriptionText);
            menuItemJob_Type = view.findViewById(R.id.jobTypeText);
            menuItemJob_Salary = view.findViewById(R.id.salaryText);
            menuItemJob_Open_Close = view.findViewById(R.id.open_closeText);
            menuItemJob_Via_web = view.findViewById(R.id.ViaText);

        }
    }
    /**
     * The {@link AdViewHolder} class.
     * Provides a reference to each ad view in the displayed ad.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {


        /**
         * Keeps no view references; binding treats itemView as a ViewGroup, so the root of
         * banner_ad_container must be a ViewGroup.
         */
        AdViewHolder(View view) {
            super(view);
        }
    }


    /**
     * Starts Job_summary from the adapter's context, passing the job id under "webPageLink" and
     * the web value under "via_web".
     */
    private void displayJobDetails(int jobId, String jobViaWeb){

    Intent intent = new Intent(context, Job_summary.class);
    Bundle extras = new Bundle();
    // These extra keys are the only link between this adapter and the detail screen.
    extras.putInt("webPageLink", jobId);
    extras.putString("via_web", jobViaWeb);
    intent.putExtras(extras);
        context.startActivity(intent);
    }

    /**
     * Clears the shared reference, so every adapter opens details directly on tap until a new load
     * succeeds.
     */
    public static void DestroyInterstitialAdReference (){
        mInterstitialAd = null;
    }

}
