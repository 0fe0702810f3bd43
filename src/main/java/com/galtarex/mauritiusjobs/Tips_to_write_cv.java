package com.galtarex.mauritiusjobs;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tips on writing a CV, opened from Job_interview_tips once the rewarded ad has been watched.
 */
public class Tips_to_write_cv extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AdsTest expects the first text in this layout's scroll view to start with "Tips to write
        // your CV".
        setContentView(R.layout.tips_to_write_cv);
    }
}
