package com.raldenex.randomvideochat;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.raldenex.randomvideochat.fragment.WaitingVideoCallFragment;

/**
 * Call screen: shows WaitingVideoCallFragment while a partner is looked for.
 */
public class RandomVideoCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_random_video_call);
        // Added only on a first start, because after recreation the fragment manager restores the
        // fragment and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, new WaitingVideoCallFragment()).commit();
        }
    }

    /**
     * Returns to the splash screen with RESULT_OK, where an interstitial may be shown.
     */
    public void finishActivity() {
        // The result is set before finish so the caller receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
