/*
 * Shows a waiting screen whose donut progress fills over a random countdown of 70 to 80 seconds,
 * and ends the call screen if the countdown runs out. onCreateView inflates the layout, binds the
 * progress view and then starts the timer, so the view exists before the first tick writes to it.
 * onDestroy raises a flag and cancels the timer, so a late finish shows no toast and does not
 * touch the activity. The hosting activity must be a RandomVideoCallActivity, because onFinish
 * casts to it.
 */
package com.raldenex.randomvideochat.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.raldenex.randomvideochat.R;
import com.raldenex.randomvideochat.RandomVideoCallActivity;

import java.io.Serializable;
import java.util.Random;

public class WaitingVideoCallFragment extends Fragment implements Serializable {
    private DonutProgress donutProgress;
    private CountDownTimer timer;
    private boolean isDestroyed=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video_call_waiting, container, false);
        findViews(v);
        startCountdown();
        doNothing();
        return v;
    }

    private void doNothing() {
    }

    private void startCountdown() {
        // The duration is between 70000 and 79999 ms, so callers don't all wait the same length.
        final int duration = 70000+new Random().nextInt(10000);
        // Progress is counted in tenths of a second; for example, 75000 ms gives a max of 750 and
        // the suffix "/750".
        donutProgress.setMax(duration/100);
        donutProgress.setSuffixText("/"+donutProgress.getMax());
        timer = new CountDownTimer(duration, 1000L) {
            public void onTick(long millisUntilFinished) {
                // Elapsed time in tenths; with 75000 ms and 74000 ms left, progress is 1000 / 100
                // = 10.
                donutProgress.setProgress((int)(duration - millisUntilFinished) / 100);
            }

            public void onFinish() {
                // Skips the toast and the finish once onDestroy has set the flag.
                if (!isDestroyed) {
                    showToast("All users are busy, Please try again!");
                    ((RandomVideoCallActivity) getActivity()).finishActivity();
                }
            }
        };
        timer.start();
    }

    private void findViews(View v) {
        donutProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
    }

    @Override
    public void onDestroy() {
        // The flag is set before the timer is cancelled, so an onFinish that is already queued
        // still sees it.
        isDestroyed =true;
        super.onDestroy();
        if (timer!=null) {
            timer.cancel();
        }
    }

    private void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }
}
