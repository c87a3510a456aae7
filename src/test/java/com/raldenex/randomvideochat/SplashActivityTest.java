/*
 * Exercises the splash screen on Robolectric with the in-memory data service and ad SDK: the
 * update banner or more-apps link, the birthday gate and terms box, the licence, rate and
 * more-apps dialogs, the network notice, interstitial timing and the notification receiver. Each
 * test starts from TestSupport.reset(), seeds rows or preferences, calls start() and then moves
 * the clock so posted answers and timers run. Some tests call start() more than once, and
 * preferences and stored rows carry over between those runs.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.backendless.Persistence;
import com.raldenex.randomvideochat.fragment.MoreAppDialogFragment;
import com.raldenex.randomvideochat.object.AppInfo;
import com.raldenex.randomvideochat.object.MoreApp;
import com.raldenex.randomvideochat.service.AppNotification;
import com.raldenex.randomvideochat.utils.PreferenceStore;
import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * Both fields are replaced by every start(); the earlier activity is left as it was and never
     * destroyed.
     */
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private void start() {
        // setup() runs create, start, post-create, resume and visible; the idle second after it
        // lets the data service's posted answers reach the activity.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = controller.get();
        TestSupport.idle(1);
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private <T extends DialogFragment> T dialogFragment(String tag) {
        // Showing a DialogFragment commits a fragment transaction that runs on the main looper, so
        // the clock is moved before the lookup; a tag with no fragment gives null.
        TestSupport.idle(1);
        return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void startShowsJoinFormBannerAndMoreAppsWhenNoUpdate() {
        start();
        assertEquals(View.VISIBLE, view(R.id.bt_joinchat).getVisibility());
        assertTrue(((LinearLayout) view(R.id.banner_container)).getChildAt(0) instanceof Banner);
        assertEquals(View.VISIBLE, view(R.id.rl_more_app).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_update).getVisibility());
    }

    @Test
    public void newerVersionShowsUpdateBannerThatOpensTheMarket() {
        // Version 2 is above the installed version, which the next test treats as 1, so the update
        // banner replaces the more-apps link.
        saveAppInfo(2);
        start();
        assertEquals(View.VISIBLE, view(R.id.ll_update).getVisibility());
        assertEquals(View.GONE, view(R.id.rl_more_app).getVisibility());
        view(R.id.ll_update).performClick();
        assertEquals("market://details?id=com.new.pkg", shadowOf(activity).getNextStartedActivity().getDataString());
        withoutAStore();
        // With no store on the device this click makes startActivity throw; the test passes only
        // if the activity handles that.
        view(R.id.ll_update).performClick();
    }

    /** From here on, starting an activity that nothing on the device handles throws, as on a device. */
    private void withoutAStore() {
        // checkActivities(true) makes the shadow application throw ActivityNotFoundException for
        // an intent that no activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    @Test
    public void sameVersionOrFaultShowsMoreApps() {
        saveAppInfo(1);
        start();
        assertEquals(View.VISIBLE, view(R.id.rl_more_app).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_update).getVisibility());

        saveAppInfo(5);
        // The version 5 row is already stored; from here the activity's lookup of it faults, and
        // the fault also leaves the more-apps link showing.
        Persistence.setReachable(false);
        start();
        assertEquals(View.VISIBLE, view(R.id.rl_more_app).getVisibility());
        assertEquals(View.GONE, view(R.id.ll_update).getVisibility());
    }

    private void saveAppInfo(int versionCode) {
        AppInfo info = new AppInfo();
        info.setVersionCode(versionCode);
        info.setPakageName("com.new.pkg");
        TestSupport.save(info);
    }

    private DatePickerDialog pickBirthday(Calendar birthday) {
        view(R.id.bt_joinchat).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Calendar and DatePicker both count months from 0, so the fields pass over unchanged.
        picker.updateDate(birthday.get(Calendar.YEAR), birthday.get(Calendar.MONTH), birthday.get(Calendar.DAY_OF_MONTH));
        // Pressing the positive button is what hands the chosen date to the activity; the idle
        // second lets any dialog or toast it posts appear.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle(1);
        return picker;
    }

    @Test
    public void ageGateRefusesUnder18AndAsksAgain() {
        start();
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -18);
        birthday.add(Calendar.DAY_OF_MONTH, 1); // the 18th birthday is tomorrow
        DatePickerDialog first = pickBirthday(birthday);
        // The refusal is an AlertDialog shown over the picker, and since no age is stored, the
        // next Join must open a new picker rather than the first.
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(refusal).getMessage().toString().contains("age restriction"));
        assertFalse(PreferenceStore.getInstance(activity).isValidAge());

        view(R.id.bt_joinchat).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void ageGateRemembers18AndGoesOnToTheTermsCheck() {
        start();
        Calendar birthday = Calendar.getInstance();
        // Exactly 18 years ago today counts as old enough, one day past the refused case above.
        birthday.add(Calendar.YEAR, -18);
        pickBirthday(birthday);
        assertTrue(PreferenceStore.getInstance(activity).isValidAge());
        // With the age accepted, the flow goes on to the terms box, which no one ticked, hence the
        // toast.
        assertEquals("You must accept the Term of Service", ShadowToast.getTextOfLatestToast());

        // Clearing the toasts makes the next assertion prove a new one: with the age stored, Join
        // reaches the terms check again without any date being picked.
        ShadowToast.reset();
        view(R.id.bt_joinchat).performClick();
        assertEquals("You must accept the Term of Service", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void licenceDialogShowsPolicyAndItsButtonsTickAndUntickTheBox() {
        start();
        CheckBox term = (CheckBox) view(R.id.ck_term);
        view(R.id.tv_term).performClick();
        DialogFragment licence = dialogFragment("LicenseDialogFragment");
        View dialogView = licence.getDialog().findViewById(R.id.tv_content);
        assertTrue(((TextView) dialogView).getText().toString().contains("Terms of Service"));
        licence.getDialog().findViewById(R.id.bt_accept).performClick();
        assertTrue(term.isChecked());

        view(R.id.tv_term).performClick();
        dialogFragment("LicenseDialogFragment").getDialog().findViewById(R.id.bt_cancel).performClick();
        assertFalse(term.isChecked());
    }

    private int adsShown() {
        // Each AdColonyInterstitial.show() writes one log line under this tag and closes the ad at
        // once, so the count equals the interstitials shown.
        return ShadowLog.getLogsForTag("AdColony").size();
    }

    @Test
    public void interstitialShowsAfter30SecondsButNotOverThePickerNorInTheBackground() {
        start();
        TestSupport.idle(30);
        assertEquals(1, adsShown());

        view(R.id.bt_joinchat).performClick(); // the birthday picker is open
        // With the picker still open, pausing, resuming and waiting past another 30 seconds must
        // not show a second ad over the dialog.
        controller.pause().resume();
        TestSupport.idle(31);
        assertEquals(1, adsShown());

        ShadowDialog.getLatestDialog().dismiss();
        // With the dialog gone but the activity paused, no ad may show while the screen is in the
        // background.
        controller.pause();
        TestSupport.idle(31);
        assertEquals(1, adsShown());

        controller.resume();
        TestSupport.join(activity);
        TestSupport.idle(1); // the call screen opens
        Intent call = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Handing back RESULT_OK, as the call screen does when every user is busy, brings up the
        // second interstitial.
        shadowOf(activity).receiveResult(call, Activity.RESULT_OK, null);
        assertEquals(2, adsShown()); // the next interstitial had been requested when the first closed
    }

    private void setNetworks(NetworkInfo.State state) {
        // Mobile and Wi-Fi are both given the same state, so either network the activity checks
        // agrees.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.valueOf(state.name()), type, 0, true, state));
        }
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idle(1);
    }

    @Test
    public void networkNoticeShowsWithoutNetworkAndHidesWithIt() {
        start();
        setNetworks(NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, view(R.id.ll_notice).getVisibility());
        assertEquals("No Internet Connection!", ((TextView) view(R.id.tv_notice)).getText().toString());
        view(R.id.tv_action).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        setNetworks(NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, view(R.id.ll_notice).getVisibility());
    }

    @Test
    public void backAsksForARatingUntilRatedThenExits() {
        start();
        activity.onBackPressed();
        DialogFragment rate = dialogFragment("RateAppDialogFragment");
        rate.getDialog().findViewById(R.id.bt_rate).performClick();
        assertEquals("market://details?id=com.raldenex.randomvideochat", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(PreferenceStore.getInstance(activity).isRated());
        assertTrue(activity.isFinishing());

        // The second start keeps the rated flag, since preferences are reset only between tests;
        // with it set, back skips the dialog, sets the logout flag cleared just before, and
        // finishes.
        start();
        PreferenceStore.getInstance(activity).setLogout(false);
        activity.onBackPressed();
        assertNull(dialogFragment("RateAppDialogFragment"));
        assertTrue(PreferenceStore.getInstance(activity).isLogout());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateWithoutAStoreStillRecordsTheRatingAndFinishes() {
        start();
        // Without a store the market intent throws, yet the rating is still recorded and the
        // activity still finishes.
        withoutAStore();
        activity.onBackPressed();
        dialogFragment("RateAppDialogFragment").getDialog().findViewById(R.id.bt_rate).performClick();
        assertTrue(PreferenceStore.getInstance(activity).isRated());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterOnTheRateDialogOnlyFinishes() {
        start();
        activity.onBackPressed();
        dialogFragment("RateAppDialogFragment").getDialog().findViewById(R.id.bt_later).performClick();
        assertFalse(PreferenceStore.getInstance(activity).isRated());
        assertTrue(activity.isFinishing());
    }

    private MoreAppDialogFragment openMoreApps(MoreApp... rows) {
        // Rows are saved before start(), so they are in the table when the dialog queries it; each
        // call starts a new activity.
        for (MoreApp row : rows)
            TestSupport.save(row);
        start();
        view(R.id.tv_more_app).performClick();
        return dialogFragment("MoreAppDialogFragment");
    }

    private String moreAppsInfo(MoreAppDialogFragment dialog) {
        View info = dialog.getDialog().findViewById(R.id.ll_info);
        // The info row carries the empty or error message; when it is hidden the list is in use
        // and null is returned.
        return info.getVisibility() == View.VISIBLE
                ? ((TextView) dialog.getDialog().findViewById(R.id.tv_info)).getText().toString() : null;
    }

    private MoreApp moreApp(String appPackage) {
        MoreApp app = new MoreApp();
        app.setAppName("Name of " + appPackage);
        app.setAppPackage(appPackage);
        app.setIconUrl("http://127.0.0.1:9/icon.png");
        return app;
    }

    @Test
    public void moreAppsListsOtherAppsSavesThemAndOpensTheirMarketPage() {
        // The app's own package is left out, so of the two saved rows only com.other.app is listed
        // and kept in the preferences.
        MoreAppDialogFragment dialog = openMoreApps(moreApp("com.raldenex.randomvideochat"), moreApp("com.other.app"));
        assertNull(moreAppsInfo(dialog));
        ListView list = (ListView) dialog.getDialog().findViewById(R.id.lv_app);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("com.other.app", PreferenceStore.getInstance(activity).getMoreApps().get(0).getAppPackage());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Name of com.other.app", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.findViewById(R.id.bt_download).performClick();
        assertEquals("market://details?id=com.other.app", shadowOf(activity).getNextStartedActivity().getDataString());
        withoutAStore();
        row.findViewById(R.id.bt_download).performClick();
    }

    @Test
    public void moreAppsFallsBackToTheSavedListOrSaysWhy() {
        // Three runs share one test's state: an empty table, then a faulting service, then a
        // faulting service with a saved list to fall back on.
        assertEquals("No apps!", moreAppsInfo(openMoreApps()));

        Persistence.setReachable(false);
        assertEquals("Load apps error!", moreAppsInfo(openMoreApps()));

        // Saved through the second run's activity; preferences outlive it, so the third run can
        // read them.
        PreferenceStore.getInstance(activity).saveMoreApps(Arrays.asList(moreApp("com.saved.app")));
        MoreAppDialogFragment dialog = openMoreApps();
        assertNull(moreAppsInfo(dialog));
        assertEquals(1, ((ListView) dialog.getDialog().findViewById(R.id.lv_app)).getAdapter().getCount());
    }

    @Test
    public void notificationBroadcastPostsANotificationThatOpensTheSplash() {
        Context context = RuntimeEnvironment.getApplication();
        // The explicit intent names AppNotification, so only that receiver gets the broadcast,
        // with the message under NOTIFICATION_MESSAGE.
        context.sendBroadcast(new Intent(context, AppNotification.class).putExtra("NOTIFICATION_MESSAGE", "Someone wants to chat"));
        TestSupport.idle(1);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Random Video Chat", shadowOf(notification).getContentTitle().toString());
        assertEquals("Someone wants to chat", shadowOf(notification).getContentText().toString());
        // The content intent is a PendingIntent, and its saved intent shows that a tap opens
        // SplashActivity.
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
