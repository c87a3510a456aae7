/*
 * Robolectric tests that drive ChatService from SplashActivity. They cover joining the chat,
 * signing up on first run or signing in later, the notice and retry views, picking a server from
 * ServerInfo rows, the maintenance state when every server is blocked, logging out when the splash
 * closes, and the CHECK_BLOCK message that can show the blocked-user dialog. setUp builds the
 * activity, idles once and saves a device id. Each test then calls TestSupport.join and idles so
 * queued callbacks run before it checks views, preferences and started activities. Other devices
 * are simulated by signing up or in directly with QBUsers against the same app id.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.raldenex.randomvideochat.object.MessageContent;
import com.raldenex.randomvideochat.object.ReportServer;
import com.raldenex.randomvideochat.object.ReportUser;
import com.raldenex.randomvideochat.object.ServerInfo;
import com.raldenex.randomvideochat.service.ChatService;
import com.raldenex.randomvideochat.utils.BackendlessService;
import com.raldenex.randomvideochat.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ChatServiceTest {
    private ActivityController<SplashActivity> controller;
    private SplashActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        activity = controller.get();
        TestSupport.idle(1);
        // A fixed device id lets a test create a clashing account beforehand; the first test
        // clears it to act as a new install.
        PreferenceStore.getInstance(activity).saveDeviceId("device-1");
    }

    private String notice() {
        return ((TextView) activity.findViewById(R.id.tv_notice)).getText().toString();
    }

    /**
     * The call screen is started for a result, so a pending started-for-result intent is how these
     * tests see that it opened.
     */
    private boolean callScreenOpened() {
        return shadowOf(activity).getNextStartedActivityForResult() != null;
    }

    /** Signs up or in on the default server as another device would; answers the error, or null. */
    private String signUpOrIn(boolean signUp, String login, String password) {
        // The one-element array lets the anonymous callback hand back the first error message; it
        // stays null on success.
        final String[] error = new String[1];
        QBEntityCallback<QBUser> callback = new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser result, Bundle params) {
            }

            @Override
            public void onError(QBResponseException errors) {
                error[0] = errors.getErrors().get(0);
            }
        };
        // Initialises QuickBlox with the same app id the service falls back to when no server rows
        // exist, passing no auth key or secret.
        QBSettings.getInstance().init(activity, "YOUR_QB_APP_ID", null, null);
        // signUpSignInTask creates the account and then signs in, while plain signIn only succeeds
        // when the login and password match an existing account.
        if (signUp)
            QBUsers.signUpSignInTask(new QBUser(login, password), callback);
        else
            QBUsers.signIn(new QBUser(login, password), callback);
        TestSupport.idle(1);
        return error[0];
    }

    @Test
    public void joinSignsUpOnFirstRunSignsInLaterAndOpensTheCallScreen() {
        // With no saved device id, the service treats this run as a first install and signs up.
        PreferenceStore.getInstance(activity).saveDeviceId(null); // a new install
        ChatService service = TestSupport.join(activity);
        assertEquals("Connecting to server...", notice());
        // Right after join nothing queued has run yet, so the notice reads connecting and there is
        // no chat session until the idle.
        assertFalse(service.isChatLoggedIn()); // no session yet
        TestSupport.idle(1);
        assertTrue(service.isChatLoggedIn());
        assertTrue(callScreenOpened());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_notice).getVisibility());
        Integer qbUserId = PreferenceStore.getInstance(activity).getCurrentUser().getQbUserId();
        assertNotNull(qbUserId);

        // A second setup run must sign in as the same chat user, which the unchanged chat user id
        // confirms.
        service.setUpServers(true); // the user is registered now: a plain sign in
        TestSupport.idle(1);
        assertTrue(service.isChatLoggedIn());
        assertEquals(qbUserId, PreferenceStore.getInstance(activity).getCurrentUser().getQbUserId());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_notice).getVisibility());
        // the install has its own password: knowing its login is not enough to sign in as it
        assertEquals("Unauthorized", signUpOrIn(false, PreferenceStore.getInstance(activity).getDeviceId(), "YOUR_DEFAULT_PASSWORD"));

        // logOut ends the chat session, and the service stops itself.
        service.logOut();
        TestSupport.idle(1);
        assertFalse(service.isChatLoggedIn());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anErrorShowsRetryWhichRunsTheSetupAgain() {
        // another install took this login with another password: sign in is refused, sign up too
        signUpOrIn(true, "device-1", "another password");
        // The device-1 login is already taken under another password, so both sign in and sign up
        // fail. The setup ends with the error notice, a RETRY action and no call screen.
        TestSupport.join(activity);
        TestSupport.idle(1);
        assertEquals("Can't connect to server. Please try again!", notice());
        assertEquals("RETRY", ((TextView) activity.findViewById(R.id.tv_action)).getText().toString());
        assertFalse(callScreenOpened());

        // A new device id before pressing RETRY lets the second attempt succeed, showing that
        // retry runs the whole setup again rather than replaying the failed request.
        PreferenceStore.getInstance(activity).saveDeviceId("device-2");
        activity.findViewById(R.id.tv_action).performClick();
        assertEquals("Connecting to server...", notice());
        TestSupport.idle(1);
        assertTrue(callScreenOpened());
    }

    @Test
    public void anAccountMadeBeforeInstallsHadTheirOwnPasswordStillSignsIn() {
        // Creates the device-1 account with the shared default password; the service must still
        // sign into this account and keep its chat user id.
        signUpOrIn(true, "device-1", "YOUR_DEFAULT_PASSWORD");
        // Read from the base service session that the sign-up above left signed in.
        Integer qbUserId = BaseService.getBaseService().getUser().getId();
        TestSupport.join(activity);
        TestSupport.idle(1);
        assertTrue(callScreenOpened());
        assertEquals(qbUserId, PreferenceStore.getInstance(activity).getCurrentUser().getQbUserId());
    }

    @Test
    public void serverRowsAreUsedWhenPresent() {
        // A saved row with its own app id and type 2 is chosen over the default server, as
        // getCurrentAppId shows.
        ServerInfo row = new ServerInfo("row-app", "key", "secret", "account");
        row.setThirdPartyType(2);
        TestSupport.save(row);
        ChatService service = TestSupport.join(activity);
        TestSupport.idle(1);
        assertEquals("row-app", service.getCurrentAppId());
        assertTrue(callScreenOpened());
    }

    @Test
    public void allServersBlockedShowsMaintenanceAndReportsThem() throws Exception {
        ChatService service = TestSupport.join(activity);
        TestSupport.idle(1);
        // Reflection adds the default app id to the private blocked-server set and clears the
        // current server, so the next setup has no usable server left.
        Field blocked = ChatService.class.getDeclaredField("blockedServerIds");
        blocked.setAccessible(true);
        ((Set<String>) blocked.get(service)).add("YOUR_QB_APP_ID");
        Field current = ChatService.class.getDeclaredField("currentServer");
        current.setAccessible(true);
        current.set(service, null);

        // With every server blocked, setup shows the maintenance notice and saves a ReportServer
        // row naming the blocked ids.
        service.setUpServers(true);
        TestSupport.idle(1);
        assertEquals("The server is temporarily maintenance, please try again later!", notice());
        final ReportServer[] report = new ReportServer[1];
        // Reads back the first ReportServer row once the idle below has run the query.
        Backendless.Persistence.of(ReportServer.class).find(new AsyncCallback<BackendlessCollection<ReportServer>>() {
            @Override
            public void handleResponse(BackendlessCollection<ReportServer> response) {
                report[0] = response.getData().get(0);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
        TestSupport.idle(1);
        assertEquals("YOUR_QB_APP_ID", report[0].getQbServerIds());
    }

    @Test
    public void chatAlreadyLoggedInCountsAsLoggedIn() {
        ChatService service = TestSupport.join(activity);
        // Runs main-looper tasks one at a time and stops as soon as the base service has a user,
        // before the service's own chat login has run.
        while (BaseService.getBaseService().getUser() == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
        // the chat connection logs in before the service's own login arrives
        QBChatService.getInstance().login(BaseService.getBaseService().getUser(), new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle params) {
            }

            @Override
            public void onError(QBResponseException errors) {
            }
        });
        TestSupport.idle(1);
        // The service's later login finds the chat already logged in and still treats that as
        // success, so the call screen opens.
        assertTrue(service.isChatLoggedIn());
        assertTrue(callScreenOpened());
    }

    @Test
    public void closingTheSplashLogsTheChatOut() {
        ChatService service = TestSupport.join(activity);
        TestSupport.idle(1);
        // Taking the splash through pause, stop and destroy must log the chat out and stop the
        // service, leaving QBChatService uninitialised.
        controller.pause().stop().destroy();
        TestSupport.idle(1);
        assertFalse(QBChatService.isInitialized());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    private void sendCheckBlock() {
        // Sent to the current user's own chat id, so this same device receives it and checks its
        // report count.
        MessageContent check = new MessageContent();
        check.setMsgType(MessageContent.MsgType.CHECK_BLOCK);
        ChatService.getInstance().sendPrivateMessage(check, PreferenceStore.getInstance(activity).getCurrentUser().getQbUserId());
        TestSupport.idle(1);
    }

    /** Joins the chat; other users' reports about this user come to the given count. */
    private ReportUser joinReportedTimes(int num) {
        // Joins first so a current user exists, then saves a ReportUser row for that user with the
        // given count and returns the saved row, so a test can change the count and save again.
        TestSupport.join(activity);
        TestSupport.idle(1);
        ReportUser report = new ReportUser();
        report.setViolatorUserID(PreferenceStore.getInstance(activity).getCurrentUser().getUserId());
        report.setNum(num);
        return TestSupport.save(report);
    }

    private DialogFragment blockedDialog() {
        // The dialog is found by this tag; null means it was never shown.
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BlockedUserDialogFragment");
    }

    @Test
    public void checkBlockPastTenShowsTheBlockedDialogWhoseExitCloses() {
        // A count of exactly 10 does not block; 11 does, so the check is strictly greater than
        // ten.
        ReportUser report = joinReportedTimes(10);
        sendCheckBlock();
        assertNull(blockedDialog());

        report.setNum(11);
        TestSupport.save(report);
        sendCheckBlock();
        DialogFragment blocked = blockedDialog();
        assertTrue(((TextView) blocked.getDialog().findViewById(R.id.tv_content)).getText().toString().contains("blocked"));
        // Cleared first, so the true value read after Exit shows that the button set it.
        PreferenceStore.getInstance(activity).setLogout(false);
        blocked.getDialog().findViewById(R.id.bt_exit).performClick();
        assertTrue(PreferenceStore.getInstance(activity).isLogout());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aReportPastTenSendsCheckBlockToTheLoggedInReportedUser() {
        joinReportedTimes(50);
        Integer me = PreferenceStore.getInstance(activity).getCurrentUser().getQbUserId();
        // The message would go to the chat id passed here. Score 0.5 gives violator mild a first
        // count of 1, which is not past ten, so nothing is sent.
        BackendlessService.getInstance(activity).reportUser("mild", me, true, 0.5f); // count 1: no message
        TestSupport.idle(1);
        assertNull(blockedDialog());

        // Score 0.9 gives a first count of 100, past ten, so CHECK_BLOCK goes to this user's chat
        // id. On receipt this device checks its own row, which holds 50, and shows the dialog.
        BackendlessService.getInstance(activity).reportUser("explicit", me, true, 0.9f); // count 100
        TestSupport.idle(1);
        assertNotNull(blockedDialog());
    }
}
