/*
 * Runs the entry screen of the video chat. Entry to the call screen is gated behind an age check
 * and a terms checkbox. A slide-in notice bar shows connection and server-setup status, and
 * interstitial and banner ads run alongside. Status arrives from a connectivity broadcast receiver
 * and from EventBus events posted by ChatService, and both feed the same show and hide notice
 * methods. A join request sets chatStartPending, and a later successful FINISHED_SETUP_SERVER
 * event finishes it when the service was not yet logged in. A Backendless query decides whether
 * the update button or the more-apps entry is visible.
 */
package com.raldenex.randomvideochat;

import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.crashlytics.android.Crashlytics;
import com.startapp.android.publish.ads.banner.Banner;
import com.raldenex.randomvideochat.fragment.BlockedUserDialogFragment;
import com.raldenex.randomvideochat.fragment.LicenseDialogFragment;
import com.raldenex.randomvideochat.fragment.MoreAppDialogFragment;
import com.raldenex.randomvideochat.fragment.RateAppDialogFragment;
import com.raldenex.randomvideochat.object.AppInfo;
import com.raldenex.randomvideochat.object.MessageContent;
import com.raldenex.randomvideochat.object.ReportUser;
import com.raldenex.randomvideochat.object.ServiceCallBackData;
import com.raldenex.randomvideochat.service.ChatService;
import com.raldenex.randomvideochat.service.NetworkReceiver;
import com.raldenex.randomvideochat.utils.AppLog;
import com.raldenex.randomvideochat.utils.BackendlessService;
import com.raldenex.randomvideochat.utils.FirebaseManager;
import com.raldenex.randomvideochat.utils.PreferenceStore;

import de.greenrobot.event.EventBus;
import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class SplashActivity extends AppCompatActivity {

    private Animation showAnimation;
    private Animation hideAnimation;
    private NetworkReceiver networkReceiver;
    /**
     * Holds the running ad countdown so onPause and startAdTimer can cancel it; it stays null
     * until the first onResume.
     */
    private CountDownTimer countDownTimer;
    /**
     * Set from the first AppInfo row by checkAppUpdate. It stays null if the query fails or
     * returns no rows, and then tapping the update layout does nothing.
     */
    private String marketPackageName;
    /**
     * Latest filled interstitial. It is null until the first request is filled, and showAdIfReady
     * does nothing while it is null.
     */
    private AdColonyInterstitial adColonyAd;
    private LinearLayout loginLayout;
    private LinearLayout joinLayout;
    private Button joinChatButton;
    private CheckBox termCheckBox;
    private TextView termTextView;
    /**
     * Kept so a second tap reuses the open picker instead of stacking another, and so
     * showAdIfReady can hold ads back while the picker is on screen.
     */
    private DatePickerDialog birthdayDialog;
    private int counter = 0;
    /**
     * Set once both entry checks pass. handleSetupResult reads it to open the call screen after a
     * successful server setup, and startCallActivity clears it.
     */
    private boolean chatStartPending = false;

    private int state = 0;
    private int mode = 1;
    private TextView moreAppText;
    private boolean firstFlag=true,secondFlag=true;
    private LinearLayout noticeLayout;

    private ProgressBar loadingProgress;

    private TextView noticeText;

    private View splitView;

    private TextView actionText;

    private RelativeLayout moreAppLayout;

    private LinearLayout updateLayout;


    /**
     * Order matters here: bindViews must run before setListeners and initComponents because both
     * dereference the bound views, and initComponents registers for EventBus only after the views
     * exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        // The no-title feature must be requested before setContentView, because the framework
        // refuses window features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        AppLog.logDebug("-------SplashActivity onCreate-------");

        bindViews();
        setListeners();
        initComponents();

    }

    @Override
    protected void onResume() {
        AppLog.logDebug("-------SplashActivity onResume-------");
        // Each resume starts a fresh 30-second countdown, so an interstitial is tried once the
        // user has stayed on this screen for 30 seconds since the last resume.
        startAdTimer();

        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logDebug("requestCode " + requestCode + " resultCode " + resultCode);
        // 1010 is the request code used by startCallActivity, so a RESULT_OK return from the call
        // screen tries to show an interstitial at once.
        if (requestCode == 1010 && resultCode == RESULT_OK) {
            showAdIfReady();
        }
    }

    @Override
    protected void onPause() {

        // Cancelling here keeps the ad from firing while the screen is in the background; onResume
        // starts a new timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onPause();
    }

    private void setListeners() {
        termTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLicenseDialog();
            }
        });

        joinChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The age gate comes first. Until a valid age is stored, a tap only opens the date
                // picker, and the picker's success path calls startChatIfAccepted itself.
                if (!PreferenceStore.getInstance(SplashActivity.this).isValidAge()) {
                    showBirthdayDialog();
                } else {
                    startChatIfAccepted();
                }
            }
        });

        moreAppText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreAppDialog();
            }
        });

        updateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: URI only opens if an installed app handles it; otherwise the
                // ActivityNotFoundException is caught and the tap has no effect.
                if (marketPackageName != null) {
                    Intent marketIntent = new Intent("android.intent.action.VIEW");
                    marketIntent.setData(Uri.parse("market://details?id=" + marketPackageName));
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Acts as the second gate after the age check. Passing it clears the stored logout flag and
     * marks the start as pending. A logged-in service leads straight to the call screen; otherwise
     * the service is stopped and started again, and the call opens when setup reports success.
     */
    private void startChatIfAccepted() {
        if (!termCheckBox.isChecked()) {
            showToast("You must accept the Term of Service");
        } else {
            PreferenceStore.getInstance(this).setLogout(false);
            chatStartPending = true;
            // The service singleton is checked for null before isChatLoggedIn is called, since
            // there may be no running instance.
            if (ChatService.getInstance()!=null&&ChatService.getInstance().isChatLoggedIn()) {
                startCallActivity();
            } else {
                restartChatService();
            }
        }
    }

    private void showBirthdayDialog() {
        if (birthdayDialog == null || !birthdayDialog.isShowing()) {
            Calendar calendar = Calendar.getInstance();
            // The picker opens on today's date; the listener below decides everything from the
            // date the user picks.
            birthdayDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // The result is used only while the picker's own view is shown on screen.
                    if (view.isShown()) {
                        GregorianCalendar today = new GregorianCalendar();
                        int currentYear = today.get(Calendar.YEAR);
                        int currentMonth = today.get(Calendar.MONTH);
                        int currentDay = today.get(Calendar.DAY_OF_MONTH);
                        // The same calendar is reused: today's year, month and day are read into
                        // locals first, and then it is overwritten with the picked birth date.
                        today.set(year, month, day);

                        int birthYear = today.get(Calendar.YEAR);
                        // Worked example: today is 10 March 2024 and the birth date is 15 March
                        // 2006. The age starts at 18, monthDelta is 2 - 2 = 0, and since 10 < 15
                        // the age drops to 17, so the rejection dialog is shown.
                        int age = currentYear - birthYear;
                        int monthDelta = currentMonth - today.get(Calendar.MONTH);
                        if (monthDelta < 0 || (monthDelta == 0 && currentDay < today.get(Calendar.DAY_OF_MONTH))) {
                            age--;
                        }
                        // An under-18 result only shows a message and stores nothing, so the next
                        // join tap opens the picker again.
                        if (age < 18) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                            builder.setMessage("Thank you for your interest, we're sorry you are not eligible to use Random Video Chat due to an age restriction!");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            });
                            builder.show();
                        } else {
                            // Storing the valid age makes later join taps skip the picker
                            // entirely.
                            PreferenceStore.getInstance(SplashActivity.this).setValidAge(true);
                            startChatIfAccepted();
                        }
                    }
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            birthdayDialog.setTitle("Enter your birthday");
            birthdayDialog.show();
        }
    }

    private void exitApp() {
        // The logout flag is saved before finishing; startChatIfAccepted clears it again the next
        // time the user joins.
        PreferenceStore.getInstance(this).setLogout(true);
        finish();
    }

    private void startCallActivity() {
        startActivityForResult(new Intent(this, RandomVideoCallActivity.class), 1010);
        // Clearing the flag keeps a later successful setup event from opening a second call
        // screen.
        chatStartPending = false;
    }

    private void initComponents() {
        initAds();
        networkReceiver = new NetworkReceiver();
        // Connectivity broadcasts drive the notice bar through the same methods as the service's
        // CONNECT_ONLINE and CONNECT_OFFLINE events.
        networkReceiver.setListener(new NetworkReceiver.NetworkListener() {
            @Override
            public void onConnected() {
                SplashActivity.this.onConnected();
            }

            @Override
            public void onDisconnected() {
                showNoInternet();
            }
        });

        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        showAnimation = AnimationUtils.loadAnimation(this, R.anim.snackbar_show_animation);
        hideAnimation = AnimationUtils.loadAnimation(this, R.anim.snackbar_hide_animation);
        // From here the onEventMainThread methods receive ServiceCallBackData, ReportUser and
        // MessageContent events, until onDestroy unregisters them.
        EventBus.getDefault().register(this);
        // The check is asynchronous, so the update and more-apps layouts keep their layout-file
        // visibility until its callback runs.
        checkAppUpdate();
    }

    private void initAds() {
        // AdColony initialization
        String appId = "YOUR_ADCOLONY_APP_ID";
        String zoneId = "YOUR_ADCOLONY_ZONE_ID";
        // AdColony is configured with the same zone that loadAdColonyAd later requests. The
        // StartApp banner is created in code and added to banner_container.
        com.adcolony.sdk.AdColony.configure(this, appId, zoneId);
        Banner banner = new Banner(this);
        LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        bannerContainer.addView(banner);

        loadAdColonyAd();

    }

    private void loadAdColonyAd() {
        com.adcolony.sdk.AdColony.requestInterstitial("YOUR_ADCOLONY_ZONE_ID", new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Only the newest filled ad is kept; any earlier one is replaced.
                adColonyAd = ad;
            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                // This asks for another interstitial from onClosed(), so a fresh ad is requested
                // each time that callback fires.
                loadAdColonyAd();
            }
        });
    }

    private void startAdTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The timer runs 30000 ms with 1000 ms ticks. onTick is empty, so only onFinish matters.
        countDownTimer = new CountDownTimer(30000, 1000){
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                showAdIfReady();
            }
        };
        countDownTimer.start();
    }

    /**
     * Called from the countdown and on return from the call screen. The ad is held back while the
     * birthday picker is open, so the interstitial never covers it.
     */
    public void showAdIfReady() {
        if ((birthdayDialog == null || !birthdayDialog.isShowing()) && adColonyAd != null) {
            adColonyAd.show();
        }

    }

    private void bindViews(){
        //state login
        loginLayout = (LinearLayout)findViewById(R.id.ll_login);

        //state join
        joinLayout = (LinearLayout) findViewById(R.id.ll_join);
        joinChatButton = (Button) findViewById(R.id.bt_joinchat);
        termCheckBox = (CheckBox) findViewById(R.id.ck_term);
        termTextView = (TextView) findViewById(R.id.tv_term);

        //notice layout
        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        loadingProgress = (ProgressBar)findViewById(R.id.pbLoading);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        splitView = findViewById(R.id.v_split);
        actionText = (TextView) findViewById(R.id.tv_action);

        //MORE APP
        moreAppLayout = (RelativeLayout)findViewById(R.id.rl_more_app);
        moreAppText = (TextView)findViewById(R.id.tv_more_app);

        //update app
        updateLayout = (LinearLayout)findViewById(R.id.ll_update);
    }
    /**
     * Stopping before starting makes the service go through creation again, even if an instance
     * was already running.
     */
    private void restartChatService() {
        stopService(new Intent(this, ChatService.class));
        startService(new Intent(this, ChatService.class));
    }

    /**
     * EventBus calls this on the main thread for each posted ServiceCallBackData, so it can update
     * views directly. Types not listed are ignored. The message matters only for
     * FINISHED_SETUP_SERVER, where null means success.
     */
    public void onEventMainThread(ServiceCallBackData callBackData) {
        if (callBackData != null) {
            String message = callBackData.getMessage();
            switch (callBackData.getCallBackType()) {
                case PRE_SETUP_SERVER:
                    showConnecting();
                    break;
                case FINISHED_SETUP_SERVER:
                    handleSetupResult(message);
                    break;
                case CONNECT_ONLINE:
                    onConnected();
                    break;
                case CONNECT_OFFLINE:
                    showNoInternet();
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        // If there is no service instance or logout throws, the service is stopped directly
        // instead.
        try {
            ChatService.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
            stopService(new Intent(this, ChatService.class));
        }
        EventBus.getDefault().unregister(this);
        FirebaseManager.getInstance(this).removeListeners();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * The notice stays until onConnected hides it. Its action is re-bound on each call because
     * actionText is shared with the RETRY notice.
     */
    private void showNoInternet() {
        AppLog.logDebug("No Internet connection!");
        showNotice(false, "No Internet Connection!", "WIFI SETTING");
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
    }

    /**
     * Until the app is rated, back asks for a rating first; its buttons finish the activity.
     */
    @Override
    public void onBackPressed() {
        if (PreferenceStore.getInstance(this).isRated()) {
            exitApp();
        } else {
            new RateAppDialogFragment().show(getSupportFragmentManager(), "RateAppDialogFragment");
        }
    }

    /**
     * Reached both from the broadcast receiver and from CONNECT_ONLINE events; it only hides
     * whatever notice is showing.
     */
    private void onConnected() {
        AppLog.logDebug("Internet connection successful!");
        hideNotice();
    }

    private void showConnecting(){
        showNotice(true, "Connecting to server...", null);
    }

    /**
     * A null error means setup succeeded. The connecting notice is hidden first; on error, a
     * notice with a RETRY action takes its place, and tapping RETRY hides it and asks the service
     * to set up again.
     */
    private void handleSetupResult(String error){
        hideNotice();
        if (error != null) {
            showNotice(false, error, "RETRY");
            actionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideNotice();
                    retryChatSetup();
                }
            });
        } else {
            // The call screen opens only if the user had asked to join; a setup finishing for any
            // other reason just clears the notice.
            if (chatStartPending) {
                startCallActivity();
            }
        }
    }

    /**
     * Only the first AppInfo row is used. Example: installed versionCode 12 and server value 13
     * show the update layout and hide more-apps, while 13 against 13 shows more-apps. An empty
     * result or a fault also shows more-apps. An exception inside the try leaves both layouts as
     * they were.
     */
    private void checkAppUpdate() {
        Backendless.Persistence.of(AppInfo.class).find(new AsyncCallback() {
            @Override
            public void handleResponse(Object response) {
                // The callback is a raw AsyncCallback, so the response is cast to the expected
                // collection here.
                handleAppInfo((BackendlessCollection<AppInfo>) response);
            }

            public void handleAppInfo(BackendlessCollection<AppInfo> response) {
                AppLog.logDebug(">>> checkUpdate parseObjects: " + response);
                List<AppInfo> results = response.getData();
                if (results.size() > 0) {
                    try {
                        AppInfo appInfo = results.get(0);
                        int versionCode = appInfo.getVersionCode();
                        marketPackageName = appInfo.getPakageName();
                        int currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                        if (currentVersion < versionCode) {
                            updateLayout.setVisibility(View.VISIBLE);
                            moreAppLayout.setVisibility(View.GONE);
                        } else {
                            updateLayout.setVisibility(View.GONE);
                            moreAppLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    updateLayout.setVisibility(View.GONE);
                    moreAppLayout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void handleFault(BackendlessFault fault) {
                AppLog.logDebug("checkUpdate failed " + fault.getMessage());
                updateLayout.setVisibility(View.GONE);
                moreAppLayout.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * Asks the running service to set up its servers again. If getInstance returns null, the
     * resulting NullPointerException falls back to a full service restart.
     */
    protected void retryChatSetup() {
        try {
            ChatService.getInstance().setUpServers(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
            restartChatService();
        }
    }

    /**
     * One bar serves the connecting, offline and error states. A null text keeps the previous
     * text, and a null actionTitle hides both the action and its divider. For example,
     * showConnecting passes true, a text and null, which gives a spinner with no action.
     */
    private void showNotice(boolean showProgress, String text, String actionTitle) {
        if (showProgress) {
            loadingProgress.setVisibility(View.VISIBLE);
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
        if (text != null) {
            noticeText.setText(text);
        }
        if (actionTitle != null) {
            actionText.setText(actionTitle);
            actionText.setVisibility(View.VISIBLE);
            splitView.setVisibility(View.VISIBLE);
        } else {
            actionText.setVisibility(View.GONE);
            splitView.setVisibility(View.GONE);
        }
        noticeLayout.setVisibility(View.VISIBLE);
        noticeLayout.startAnimation(showAnimation);
    }

    /**
     * Visibility becomes GONE only when the hide animation ends, so the bar stays visible while it
     * slides out. A bar that is already gone is left untouched. The animation listener is replaced
     * on every call.
     */
    private void hideNotice() {
        if (noticeLayout.getVisibility() != View.GONE) {
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    noticeLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            noticeLayout.startAnimation(hideAnimation);
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside taps. commitAllowingStateLoss lets it be
     * added even after instance state has been saved, at the cost that the transaction may not
     * survive a restore.
     */
    private void showLicenseDialog() {
        try {
            LicenseDialogFragment dialogFragment = new LicenseDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.setListener(new LicenseDialogFragment.LicenseListener() {
                @Override
                public void onAccept() {
                    termCheckBox.setChecked(false);
                }

                @Override
                public void onCancel() {
                    termCheckBox.setChecked(true);
                }
            });
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialogFragment, "LicenseDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The dialog cannot be cancelled, so its exit callback is the only way out, and it records a
     * logout and finishes the activity.
     */
    private void showBlockedUserDialog() {
        try {
            BlockedUserDialogFragment dialogFragment = new BlockedUserDialogFragment();
            dialogFragment.setCancelable(false);
            dialogFragment.setListener(new BlockedUserDialogFragment.OnExitListener() {
                @Override
                public void onExit() {
                    exitApp();
                }
            });
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialogFragment, "BlockedUserDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMoreAppDialog() {
        try {
            MoreAppDialogFragment dialogFragment = new MoreAppDialogFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.add(dialogFragment, "MoreAppDialogFragment");
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any ReportUser event shows the blocking dialog, whatever its contents.
     */
    public void onEventMainThread(ReportUser reportUser) {
        showBlockedUserDialog();
    }

    /**
     * ChatService passes on only CHECK_BLOCK messages: this user's report record is looked up, and
     * a count past the threshold comes back as a ReportUser event.
     */
    public void onEventMainThread(MessageContent content) {
        BackendlessService.getInstance(this).checkBlocked();
    }
}
