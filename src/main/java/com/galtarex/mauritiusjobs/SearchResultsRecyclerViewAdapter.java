/*
 * Feeds a RecyclerView from one mixed list in which job posts and banner AdViews share a single
 * sequence. The layout for each index is chosen by position alone, and binding then fills it only
 * if the object at that index has the matching type. A job card's title and the tail of its
 * description are clickable spans that open the job detail screen. The same clicks also drive an
 * interstitial ad: every holder creation requests a new interstitial into a static field, static
 * click counters decide when a loaded ad is shown instead, and the ad's dismissal callback then
 * opens the job the user tapped. Because the ad and the counters are static, every adapter
 * instance shares them for the life of the process.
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

public class SearchResultsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private final Context context;
    /**
     * Kept so the interstitial can be shown over the hosting screen.
     */
    private Activity activity;
    /**
     * Holds JobPost and AdView objects in display order; its size is the item count, and its
     * element types must line up with the positions getItemViewType marks as banner slots.
     */
    private final List<Object> finalRecyclerViewItems;
    /**
     * Set only by the load callback in onCreateViewHolder, and cleared once the ad shows, is
     * dismissed or fails, or when DestroyInterstitialRecResultsReference runs; while it is null,
     * clicks open job details directly.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Banner slot spacing: positions 8, 16, 24 and so on are banner slots.
     */
    private static final int ITEMS_PER_AD = 8;

    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int BANNER_AD_VIEW_TYPE = 1;

    /**
     * Countdown decremented on every job click; it starts at 0 and is reset to 5 after an ad is
     * dismissed, so several further clicks must pass before another interstitial can show.
     */
    private static int x_times_ad_shown;
    /**
     * Incremented on every title or description click and never reset in this class.
     */
    private static int limit_ad_shown = 0; //will display ad at limits multiples of 5
    /**
     * Job id and source string of the click that triggered an interstitial, parked here so the
     * dismissal callback can open that job once the ad closes.
     */
    private static int x_job_id = 0;
    private static String x_via_web = null;

    public SearchResultsRecyclerViewAdapter(Context context, List<Object> finalRecyclerViewItems) {
        this.context = context;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;
        this.finalRecyclerViewItems = finalRecyclerViewItems;
    }

    /**
     * Looks up the job card's child views once per inflated card, so binding does not search the
     * layout on every scroll.
     */
    public static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView menuItemJob_name;
        private final TextView menuItemJob_agency;
        private final TextView menuItemJob_location;
        private final ImageView instituteImage;
        private final TextView menuItemJob_short_description;
        private final TextView menuItemJob_Type;
        private final TextView menuItemJob_Salary;
        private final TextView menuItemJob_Open_Close;
        private final TextView menuItemJob_Via_web;

        //MenuItemViewHolder is to bind the variables to the various views of a job card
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
     * Its itemView, inflated from banner_ad_container, is treated as a ViewGroup that receives an
     * AdView during binding.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {

        //AdViewHolder is to bind the variables to the various views in our RecyclerView i.e. Ad view holder.
        AdViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public int getItemCount() {
        // Ads and jobs are counted alike, since both live in the same list.
        return finalRecyclerViewItems.size();
    }

    /**
     * The type depends on the position only, not on the object stored there.
     */
    @Override
    public int getItemViewType(int position) {
        // Without this check, position 0 would satisfy position % 8 == 0 and become a banner slot.
        if (position == 0){
            return MENU_ITEM_VIEW_TYPE; //to place the first entry at the top of list
        }
        // Example: position 8 gives 8 % 8 == 0, a banner; position 9 gives 1, a job card.
        return (position % ITEMS_PER_AD == 0) ? BANNER_AD_VIEW_TYPE : MENU_ITEM_VIEW_TYPE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A fresh interstitial load starts on every holder creation rather than on binding, so
        // loads happen whenever the RecyclerView inflates a new card, and each successful load
        // replaces the shared static ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        //Could be used for testing purposes to display interstitial ad on release version
        String interstitial_test_ad_unit_id = context.getString(R.string.ad_interstitial_test_adUnitID);

        // This search-results ad unit id is the one actually requested.
        String interstitial_ad_unit_id = context.getString(R.string.ad_recyclerview_interstitial_search);
        InterstitialAd.load(context,interstitial_ad_unit_id, adRequest,
                new InterstitialAdLoadCallback() {
                    // Keeps the loaded ad and attaches the callbacks that finish the deferred
                    // navigation.
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Opens the job whose id and source were parked when the ad was
                                // shown, so the user still reaches the card they tapped.
                                displayJobDetails(x_job_id, x_via_web);
                                // Restarts the countdown, so after the ad the next five clicks
                                // open details directly.
                                x_times_ad_shown = 5;

                                //release the ad once it has been dismissed
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                mInterstitialAd = null;
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // The reference is dropped as soon as the ad appears, so later
                                // clicks see null and go straight to job details until a new ad
                                // loads.
                                mInterstitialAd = null;
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load only logs and clears the reference; clicks then behave as
                        // if no ad existed.
                        Log.i("ContentValues", loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });

        // The default label sits with the banner case, so any unknown view type inflates a banner
        // container.
        switch (viewType) {
            case BANNER_AD_VIEW_TYPE:
            default:
                View bannerLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_container, parent, false);
                return new AdViewHolder(bannerLayoutView);
            case MENU_ITEM_VIEW_TYPE:
                View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.job_card, parent, false);
                return new MenuItemViewHolder(menuItemLayoutView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        //Banner positions get their AdView moved into the holder's container,
        //job positions get the job post data bound to the card

        switch (getItemViewType(position)) {
            case BANNER_AD_VIEW_TYPE:
                // If the object at a banner slot is not an AdView, the holder is left as it was.
                if (finalRecyclerViewItems.get(position) instanceof AdView) {
                    AdViewHolder bannerHolder = (AdViewHolder) holder;

                    AdView adView = (AdView) finalRecyclerViewItems.get(position);
                    ViewGroup adCardView = (ViewGroup) bannerHolder.itemView;

                    // A recycled container may still hold the AdView from an earlier position;
                    // clearing it keeps one banner per card.
                    if (adCardView.getChildCount() > 0) {
                        adCardView.removeAllViews();
                    }
                    // A View can have only one parent, and addView throws IllegalStateException if
                    // the AdView is still attached elsewhere, for example to the holder it was
                    // bound to before.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    adCardView.addView(adView);
                }
                break;
            case MENU_ITEM_VIEW_TYPE:
            default:
                // A non-JobPost object at a job slot leaves the card unchanged.
                if (finalRecyclerViewItems.get(position) instanceof JobPost) {
                    MenuItemViewHolder menuItemHolder = (MenuItemViewHolder) holder;
                    JobPost menuItem = (JobPost) finalRecyclerViewItems.get(position);

                    // The name and description set here are overwritten further down by clickable
                    // spannable copies of the same text.
                    menuItemHolder.menuItemJob_name.setText(menuItem.getJob_name());
                    menuItemHolder.menuItemJob_agency.setText(menuItem.getJob_agency());
                    menuItemHolder.menuItemJob_location.setText(menuItem.getJob_location());
                    menuItemHolder.menuItemJob_short_description.setText(menuItem.getJob_short_description());
                    menuItemHolder.menuItemJob_Type.setText(menuItem.getJob_type());
                    menuItemHolder.menuItemJob_Salary.setText(menuItem.getJob_salary());
                    menuItemHolder.menuItemJob_Open_Close.setText(menuItem.getJob_open_close());
                    menuItemHolder.menuItemJob_Via_web.setText(menuItem.getJob_via_web());

                    String institute_image = menuItem.getJob_agency();
                    // An empty agency name has no first letter, and gets no letter's image.
                    String image_first_letter = institute_image.substring(0, Math.min(1, institute_image.length()));
                    // Example: agency "Bank Ltd" gives "b_x" and selects R.drawable.b_x, while a
                    // name starting with "7" gives "7_x" and falls through to the default branch.
                    String imageFileName = image_first_letter.toLowerCase() + "_x";
                    switch (imageFileName) {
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
                        // Empty names, and names starting with a digit, a space or any other
                        // non-letter, reach this branch.
                        default:
                            // a recycled card must not keep the previous job's image
                            menuItemHolder.instituteImage.setImageResource(R.drawable.mauritiusjobs_notification);
                    }


                    //Handle Menu Title
                    int titleLen = menuItem.getJob_name().length();
                    // The span covers the whole title, from 0 to its length.
                    ClickableSpan titleClick = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // Both counters move on every click, whether or not an ad is loaded.
                            x_times_ad_shown -= 1;
                            limit_ad_shown += 1;
                            // With no ad loaded, navigation is immediate, and the counters have
                            // still advanced.
                            if (mInterstitialAd == null) {
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }else if(x_times_ad_shown <= 0){
                                // Trace from both counters at 0 with an ad loaded: clicks 1 to 4
                                // open details, and click 5 makes the count 5 and shows the ad.
                                // After dismissal the countdown is 5, so clicks 6 to 9 bring it to
                                // 1, and click 10 makes it 0 and the count 10, the next point an
                                // ad can show if a new one has loaded.
                                if (limit_ad_shown % 5 == 0){
                                    // The chosen job is parked in static fields because navigation
                                    // waits for the dismissal callback.
                                    x_job_id = menuItem.getJob_id();
                                    x_via_web = menuItem.getJob_via_web();
                                    // Showing needs the Activity, which is why the constructor
                                    // casts the context.
                                    mInterstitialAd.show(activity);
                                }else{
                                    displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                                }

                            }else{
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }
                        }

                        // Colors the span blue normally and dark gray while the title view is
                        // pressed, then asks the view to redraw.
                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            if (menuItemHolder.menuItemJob_name.isPressed()) {
                                ds.setColor(Color.DKGRAY); //pressed
                            } else {
                                ds.setColor(Color.BLUE); //not pressed
                            }
                            menuItemHolder.menuItemJob_name.invalidate();
                        }
                    };
                    SpannableString ss = new SpannableString(menuItem.getJob_name());
                    // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at
                    // either of its edges.
                    ss.setSpan(titleClick, 0, titleLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItemHolder.menuItemJob_name.setText(ss, TextView.BufferType.SPANNABLE);
                    // LinkMovementMethod delivers touch events to the ClickableSpan; without it
                    // the span is drawn but onClick never fires.
                    menuItemHolder.menuItemJob_name.setMovementMethod(LinkMovementMethod.getInstance());

                    //Handle information section
                    int infoLen = menuItem.getJob_short_description().length();
                    // Follows the same click and ad rules as the title span, applied to the end of
                    // the description.
                    ClickableSpan infoClick = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            // These are the same static counters, so title and description clicks
                            // count together toward every fifth click.
                            x_times_ad_shown -= 1;
                            limit_ad_shown += 1;
                            if (mInterstitialAd == null) {
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }else if(x_times_ad_shown <= 0){
                                if (limit_ad_shown % 5 == 0){
                                    x_job_id = menuItem.getJob_id();
                                    x_via_web = menuItem.getJob_via_web();
                                    mInterstitialAd.show(activity);
                                }else{
                                    displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                                }

                            }else{
                                displayJobDetails(menuItem.getJob_id(), menuItem.getJob_via_web());
                            }
                        }

                        @Override
                        public void updateDrawState(@NonNull TextPaint ds) {
                            if (menuItemHolder.menuItemJob_short_description.isPressed()) {
                                ds.setColor(Color.DKGRAY); //pressed
                            } else {
                                ds.setColor(Color.BLUE); //not pressed
                            }

                            menuItemHolder.menuItemJob_short_description.invalidate();
                        }


                    };
                    // Example: a 40-character description gets its span on characters 28 to 39.
                    SpannableString ssi = new SpannableString(menuItem.getJob_short_description());
                    //only the last 12 characters of the description are clickable
                    ssi.setSpan(infoClick, infoLen - 12, infoLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    menuItemHolder.menuItemJob_short_description.setText(ssi, TextView.BufferType.SPANNABLE);
                    // The description needs its own movement method for its span to receive
                    // clicks.
                    menuItemHolder.menuItemJob_short_description.setMovementMethod(LinkMovementMethod.getInstance());
                }
                break;

        }
    }

    /**
     * Starts Job_summary for one job; the direct click path and the ad dismissal callback both end
     * here.
     */
    private void displayJobDetails(int jobId, String via_web_pages) {
        // Jump to second activity to show details for current item
        Intent intent = new Intent(context, Job_summary.class);
        Bundle bundle = new Bundle();
        // The job id travels under the key "webPageLink" and the source string under "via_web".
        bundle.putInt("webPageLink", jobId);
        bundle.putString("via_web",via_web_pages);
        //Send Parameters to the second page activity
        intent.putExtras(bundle);
        // context is the Activity passed to the constructor, so it can start another activity
        // without a new-task flag.
        context.startActivity(intent);
    }

    /**
     * Lets callers clear the shared interstitial; after that, clicks open job details directly
     * until a later holder creation loads another ad.
     */
    public static void DestroyInterstitialRecResultsReference(){
        mInterstitialAd = null;
    }


}
