/*
 * Keeps a background chat connection to one of several QuickBlox app servers and reports setup
 * progress over EventBus. setUpServers tears down any old connection, arms a 60-second timeout and
 * loads the server list, from Backendless in release builds or from built-in values in debug
 * builds. createSession picks a server at random, opens a session and signs in with the device id
 * and stored password, registering first when sign-in is unauthorized; chat login and listener
 * setup follow. Setup ends in finishServerSetup with a null message on success, and the static
 * serverSetupFinished flag keeps setups from overlapping.
 */
package com.raldenex.randomvideochat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.quickblox.auth.QBAuth;
import com.quickblox.auth.model.QBSession;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBPrivateChat;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBMessageListener;
import com.quickblox.chat.listeners.QBPrivateChatManagerListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBSettings;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.BaseService;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.raldenex.randomvideochat.App;
import com.raldenex.randomvideochat.object.MessageContent;
import com.raldenex.randomvideochat.object.ReportServer;
import com.raldenex.randomvideochat.object.ServerInfo;
import com.raldenex.randomvideochat.object.ServiceCallBackData;
import com.raldenex.randomvideochat.object.XUser;
import com.raldenex.randomvideochat.utils.AppLog;
import com.raldenex.randomvideochat.utils.DeviceUtils;
import com.raldenex.randomvideochat.utils.LogConfig;
import com.raldenex.randomvideochat.utils.PreferenceStore;
import com.raldenex.randomvideochat.utils.ThirdPartyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;

import de.greenrobot.event.EventBus;

public class ChatService extends Service {
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while the service is
     * not running.
     */
    private static ChatService instance;
    /**
     * Static, so it outlives one service instance. It is false while a setup is in flight, and
     * setUpServers refuses to start another until finishServerSetup or the timeout sets it back to
     * true.
     */
    private static boolean serverSetupFinished = true;

    /**
     * Candidate servers for createSession, rebuilt from the Backendless list or the built-in entry
     * and leaving out any id in blockedServerIds.
     */
    private List<ServerInfo> servers = new ArrayList<ServerInfo>();
    /**
     * Kept across setups, so the same server is reused; a new random pick happens only after a
     * limit error sets this to null.
     */
    private ServerInfo currentServer;
    /**
     * Hold the built-in server's values, overwritten on each loadDefaultServers call.
     */
    private String appId;
    private String authKey;
    private String authSecret;
    private String accountKey;

    /**
     * Searched for as a substring of the first error text; a match is treated as a device clock
     * problem, so setup stops and the user is told to turn on automatic time.
     */
    private final String badTimestampError = "Bad timestamp";
    // Accounts made before each install had its own password still sign in with this one
    private final String defaultPassword = "YOUR_DEFAULT_PASSWORD";
    /**
     * Read from PreferenceStore in initChatService, falling back to defaultPassword when none was
     * saved; used for both sign-in and sign-up.
     */
    private String password;
    private final String userExistsError = "login has already been taken";
    /**
     * Compared with equals, not contains, so only a first error of exactly this text starts
     * registration through signUpUser.
     */
    private final String unauthorizedError = "Unauthorized";
    /**
     * A chat login error containing this text is handled like success, since a logged-in
     * connection already exists.
     */
    private final String alreadyLoggedError = "already logged";
    private final String noResponseError = "NoResponseException";
    private final String registrationRequiredError = "registration-required";
    private final String sessionMissingError = "session does not exist";
    private final String serviceUuid = "YOUR_SERVICE_KEY";

    /**
     * Created with the service on the main thread, so tasks posted here run on that thread.
     */
    private Handler mainHandler = new Handler();
    /**
     * When false, beginServerSetup and finishServerSetup post no EventBus events; each
     * setUpServers call overwrites it.
     */
    private boolean callbacksEnabled = true;
    /**
     * Reset to zero on sign-in success, on limit and clock errors, and when offline; other
     * failures add one only while the network is connected.
     */
    private int failureCount = 0;

    /**
     * App ids of servers that returned a limit error. They stay here for the life of this instance
     * so both loaders skip them, and reportDeadServers sends them when no server is left.
     */
    private Set<String> blockedServerIds = new HashSet<String>();

    public static ChatService getInstance() {
        return instance;
    }

    private void initChatService() {
        AppLog.logDebug("setUpChatService");
        // Must run before the password is read, because on first run it also saves a new random
        // password.
        ensureDeviceId();
        password = PreferenceStore.getInstance(this).getPassword();
        if (password == null)
            password = defaultPassword;
    }

    @Override
    public void onCreate() {
        AppLog.logDebug("----------- ChatService onCreate() ------------");
        super.onCreate();
        instance = this;
        initChatService();
        // The built-in server fills the list before the first setup; release builds then replace
        // it with the Backendless list when one arrives.
        loadDefaultServers();
        setUpServers(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, which runs onCreate and so a
        // fresh setup again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Not bindable; other code reaches the running service through getInstance.
        return null;
    }

    private void ensureDeviceId() {
        // Runs only when no device id is stored yet; that id becomes the QuickBlox login in
        // createSession and signUpUser.
        if (PreferenceStore.getInstance(this).getDeviceId() == null) {
            PreferenceStore.getInstance(this).savePassword(UUID.randomUUID().toString());
            // A UUID without hyphens is 32 hex characters, so the id is 36 characters ending in
            // xapp.
            String deviceId = UUID.randomUUID().toString().replace("-", "") + "xapp";
            if (deviceId != null) {
                PreferenceStore.getInstance(this).saveDeviceId(deviceId);
            } else {
                PreferenceStore.getInstance(this).saveDeviceId("noid" + "xapp");
            }
        }

    }

    private void loadDefaultServers() {
        // Debug builds use a separate set of server values.
        if (LogConfig.enabled) {
            appId = "YOUR_DEBUG_QB_APP_ID";
            authKey = "YOUR_DEBUG_QB_AUTH_KEY";
            authSecret = "YOUR_DEBUG_QB_AUTH_SECRET";
            accountKey = "YOUR_DEBUG_QB_ACCOUNT_KEY";
        } else {
            appId = "YOUR_QB_APP_ID";
            authKey = "YOUR_QB_AUTH_KEY";
            authSecret = "YOUR_QB_AUTH_SECRET";
            accountKey = "YOUR_QB_ACCOUNT_KEY";
        }

        // Clearing first leaves at most this one entry, or none when its id is blocked;
        // createSession then reports all servers down.
        servers.clear();
        if (!blockedServerIds.contains(appId))
            servers.add(new ServerInfo(appId, authKey, authSecret, accountKey));
    }

    public void setUpServers(boolean callback) {
        callbacksEnabled = callback;

        // A user who logged out is not reconnected; the service stops itself instead.
        if (PreferenceStore.getInstance(this).isLogout()) {
            stopSelf();
            return;
        }

        // A call during a running setup is ignored, but callbacksEnabled has already been
        // overwritten above.
        if (!serverSetupFinished) {
            AppLog.logDebug("Server is setup..., cant resetup server!");
            return;
        }

        // The old chat connection is destroyed with reconnection turned off, so it cannot come
        // back in the background while the new setup runs.
        resetConnection();
        beginServerSetup();

        // Debug builds skip the remote list and use only the built-in server.
        if (LogConfig.enabled) {
            loadDefaultServers();
            createSession();
        } else {
            Backendless.Persistence.of(ServerInfo.class).find(new AsyncCallback<BackendlessCollection<ServerInfo>>() {
                @Override
                public void handleResponse(BackendlessCollection<ServerInfo> result) {
                    AppLog.logDebug(">>> ServerInfo parseObjects: " + result);
                    List<ServerInfo> list = result.getData();
                    // A non-empty remote list replaces the built-in entry. If every remote id is
                    // blocked, the built-in one is loaded again, unless it is blocked too.
                    if (list.size() > 0) {
                        servers.clear();
                        for (ServerInfo info : list) {
                            String appId = info.getAppId();
                            if (!blockedServerIds.contains(appId))
                                servers.add(info);
                        }

                        if (servers.size() == 0)
                            loadDefaultServers();

                        createSession();
                    } else {
                        loadDefaultServers();
                        createSession();
                    }
                }

                @Override
                public void handleFault(BackendlessFault fault) {
                    AppLog.logDebug("getServerInfo failed " + fault.getMessage());
                    // When the list cannot be fetched, setup goes on with the built-in server.
                    loadDefaultServers();
                    createSession();
                }
            });
        }
    }

    //choose server to connect chat service =======================================================================
    private void createSession() {
        // A new server is drawn only when none is kept from an earlier setup; an empty list ends
        // setup with an error and reports the blocked ids.
        if (currentServer == null) {
            if (servers.size() == 0) {
                AppLog.logDebug("ALL SERVER DIE");
                finishServerSetup("The server is temporarily maintenance, please try again later!");
                currentServer = null;
                reportDeadServers();
                return;
            } else {
                // Uniform pick over the list; with three servers, index is 0, 1 or 2.
                int index = new Random().nextInt(servers.size());
                currentServer = servers.get(index);
            }
        }

        ThirdPartyManager.getInstance(this).setProvider(currentServer.getThirdPartyType());

        AppLog.logDebug("login with server " + currentServer.getAppId());
        // QuickBlox settings are set again on every attempt, because the chosen server may differ
        // from the last one.
        QBSettings.getInstance().init(this, currentServer.getAppId(), currentServer.getAuthKey(), currentServer.getAuthSecret());
        QBSettings.getInstance().setAccountKey(currentServer.getAccountKey());

        if (!QBChatService.isInitialized())
            QBChatService.init(this);

        QBChatService.setDebugEnabled(true);

        // The stored device id is the login name, paired with the password chosen in
        // initChatService.
        final QBUser user = new QBUser(PreferenceStore.getInstance(this).getDeviceId(), password);
        QBAuth.createSession(new QBEntityCallback<QBSession>() {
            @Override
            public void onSuccess(QBSession session, Bundle params) {
                AppLog.logDebug("QBAuth.createSession success!");
                // Sign-in runs only once a session exists, inside its success callback.
                signInUser(user);
            }

            @Override
            public void onError(QBResponseException errors) {
                AppLog.logError("QBAuth.createSession fail! " + errors);
                handleSessionError(errors);
            }
        });
    }

    /**
     * Only the first error text is checked, in this order. A limit error blocks the current server
     * and clears it so the next setup draws another. A bad timestamp stops setup with a toast, and
     * an exact Unauthorized starts registration. Anything else, including a null error or an empty
     * list, ends setup with a generic message.
     */
    private void handleSessionError(QBResponseException errors) {
        if (errors != null) {
            List<String> list = errors.getErrors();
            if (list != null && list.size() > 0) {
                if (list.get(0).contains("limit")) {
                    finishServerSetup("Can't connect to server. Please try again!");
                    blockedServerIds.add(currentServer.getAppId());
                    currentServer = null;
                    failureCount = 0;
                    return;
                }

                if (list.get(0).contains(badTimestampError)) {
                    finishServerSetup("Can't connect to server. Please try again!");
                    DeviceUtils.showToast(this, "Invalid device time: You should set tick 2 checkboxes in Settings in your device: Automatic date & time and Automatic time zone!");
                    failureCount = 0;
                    return;
                }

                if (list.get(0).equals(unauthorizedError)) {
                    AppLog.logDebug("XUser not exist... Register now! ");
                    signUpUser();
                    return;
                }
            }
        }

        finishServerSetup("Can't connect to server. Please try again!");
        // Failures while offline are not counted, so the counter grows only with failures on a
        // working network.
        if (DeviceUtils.isNetworkConnected(this))
            failureCount++;
        else
            failureCount = 0;
    }

    /**
     * On success it stores the local user record with the QuickBlox id and server app id, then
     * goes on to chat login; errors go through handleSessionError, which may register the account.
     */
    private void signInUser(final QBUser user) {
        QBUsers.signIn(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser newUser, Bundle params) {
                AppLog.logDebug("QBUsers.signIn success!");
                failureCount = 0;
                XUser user = PreferenceStore.getInstance(ChatService.this).getCurrentUser();
                if (user == null)
                    user = new XUser();
                user.setUserId(DeviceUtils.getDeviceUuid(ChatService.this));
                user.setQbUserId(newUser.getId());
                user.setQbServerId(getCurrentAppId());
                PreferenceStore.getInstance(ChatService.this).saveCurrentUser(user);

                // The returned user is given the local password before loginToChat, which passes
                // this same object to the chat login.
                newUser.setPassword(password);
                newUser.setOldPassword(password);
                ((App) getApplication()).setQbUser(newUser);
                loginToChat(newUser);
            }

            @Override
            public void onError(QBResponseException errors) {
                AppLog.logDebug("QBUsers.signIn error! " + errors);
                handleSessionError(errors);
            }
        });
    }

    /**
     * Saves one ReportServer holding the blocked ids joined by commas, so ids A and B become
     * "A,B"; the result and any fault are ignored.
     */
    private void reportDeadServers() {
        String ids = TextUtils.join(",", blockedServerIds);
        Backendless.Persistence.save(new ReportServer(ids), new AsyncCallback<ReportServer>() {
            @Override
            public void handleResponse(ReportServer response) {
            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
    }

    // Chat service ===============================================================================================
    private void resetConnection() {
        AppLog.logDebug("ChatService -> resetConnection");
        // Reconnection is turned off before destroy so the closing connection does not try to come
        // back.
        if (QBChatService.isInitialized()) {
            QBChatService.getInstance().setReconnectionAllowed(false);
            QBChatService.getInstance().destroy();
        }
    }

    /**
     * Each callback branch posts its work to mainHandler, so setUpChatConnection and
     * finishServerSetup run on the main thread.
     */
    private void loginToChat(final QBUser qbUser) {
        AppLog.logDebug("loginToChatService...");
        QBChatService qbChatService = QBChatService.getInstance();
        qbChatService.login(qbUser, new QBEntityCallback() {
            @Override
            public void onSuccess(Object o, Bundle bundle) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.logDebug("qbChatService.login success!");
                        setUpChatConnection();
                    }
                });
            }

            @Override
            public void onError(final QBResponseException errors) {
                if (errors != null) {
                    final List<String> list = errors.getErrors();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An already-logged-in error means a usable connection exists, so
                            // setup continues as on success.
                            if (list.size() > 0 && list.get(0).contains(alreadyLoggedError)) {
                                setUpChatConnection();
                            } else {
                                AppLog.logError("qbChatService.login error " + String.valueOf(list));
                                finishServerSetup("Login chat service Error: " + list.toString());
                            }
                        }
                    });
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            finishServerSetup("Login chat service Error!");
                        }
                    });
                }
            }
        });
    }

    /**
     * Reached when sign-in fails with exactly Unauthorized. It creates the account with the same
     * login and password and signs in within one task, then follows the same path as signInUser.
     */
    protected void signUpUser() {
        final QBUser user = new QBUser(PreferenceStore.getInstance(this).getDeviceId(), password);
        user.setFullName("name");
        QBUsers.signUpSignInTask(user, new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser userSignIn, Bundle args) {
                AppLog.logDebug("SignUpSignInTask success! " + userSignIn);
                XUser user = PreferenceStore.getInstance(ChatService.this).getCurrentUser();
                if (user == null)
                    user = new XUser();
                user.setUserId(DeviceUtils.getDeviceUuid(ChatService.this));
                user.setQbUserId(userSignIn.getId());
                user.setQbServerId(getCurrentAppId());
                PreferenceStore.getInstance(ChatService.this).saveCurrentUser(user);

                userSignIn.setPassword(password);
                userSignIn.setOldPassword(password);
                ((App) getApplication()).setQbUser(userSignIn);
                loginToChat(userSignIn);
            }

            @Override
            public void onError(QBResponseException errors) {
                AppLog.logError("SignUpSignInTask fail " + errors.getErrors());
                handleSessionError(errors);
            }
        });
    }

    /**
     * Runs on the main thread after chat login. It starts automatic presence with an interval of
     * 30 and re-enables the reconnection that resetConnection turned off. It then hooks up the
     * connection and private-chat listeners and reports success with a null message.
     */
    private void setUpChatConnection() {
        AppLog.logDebug("setUpChatConnection");
        QBChatService.getInstance().startAutoSendPresence(30);
        QBChatService.getInstance().setReconnectionAllowed(true);
        QBChatService.getInstance().addConnectionListener(connectionListener);
        registerPrivateChatListener();
        finishServerSetup(null);
    }

    /**
     * Only logs connection events; reconnecting itself is left to the chat library.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            AppLog.logDebug("connectionListener connected");
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {
            AppLog.logDebug("connectionListener authenticated " + b);
        }

        @Override
        public void connectionClosed() {
            AppLog.logDebug("connectionListener connectionClosed");
        }

        @Override
        public void connectionClosedOnError(Exception e) {
            AppLog.logDebug("connectionListener connectionClosedOnError");
        }

        @Override
        public void reconnectingIn(int i) {
            AppLog.logDebug("connectionListener reconnectingIn");
        }

        @Override
        public void reconnectionFailed(Exception e) {
            AppLog.logDebug("connectionListener reconnectionFailed");
        }

        @Override
        public void reconnectionSuccessful() {
            AppLog.logDebug("connectionListener reconnectionSuccessful");
        }
    };

    /**
     * When the private chat manager is null, chats opened by others get no message listener from
     * this service.
     */
    private void registerPrivateChatListener() {
        if(QBChatService.getInstance().getPrivateChatManager() != null){
            QBChatService.getInstance().getPrivateChatManager().addPrivateChatManagerListener(privateChatManagerListener);
        }
    }

    QBPrivateChatManagerListener privateChatManagerListener = new QBPrivateChatManagerListener() {
        @Override
        public void chatCreated(QBPrivateChat privateChat, boolean createdLocally) {
            // Chats opened by the other side get the listener here; chats this device opens get it
            // through createChat in sendPrivateMessage.
            if (!createdLocally) {
                privateChat.addMessageListener(messageListener);
            }
        }
    };


    QBMessageListener<QBPrivateChat> messageListener = new QBMessageListener<QBPrivateChat>() {
        @Override
        public void processMessage(QBPrivateChat qbPrivateChat, QBChatMessage qbChatMessage) {
            processPrivateMessage(qbPrivateChat, qbChatMessage);
        }

        @Override
        public void processError(QBPrivateChat qbPrivateChat, QBChatException e, QBChatMessage qbChatMessage) {
            processPrivateError(qbPrivateChat, e, qbChatMessage);
        }

        // Bodies are parsed from JSON. Only CHECK_BLOCK messages reach the EventBus; bodies that
        // fail to parse and all other types are dropped.
        public void processPrivateMessage(QBPrivateChat qbPrivateChat, QBChatMessage qbChatMessage) {
            MessageContent content = MessageContent.fromJsonToMessageContent(qbChatMessage.getBody());
            if (content != null && content.getMsgType() == MessageContent.MsgType.CHECK_BLOCK)
                dispatchMessage(content);
        }

        public void processPrivateError(QBPrivateChat qbPrivateChat, QBChatException e, QBChatMessage qbChatMessage) {
        }
    };

    /**
     * Subscribers to MessageContent on the default EventBus receive it.
     */
    protected void dispatchMessage(MessageContent content) {
        EventBus.getDefault().post(content);
    }

    /**
     * When chat is not logged in, a new setup starts with callbacks on, and this message is
     * dropped, not queued. Otherwise the existing chat with the opponent is reused, or one is
     * created with messageListener attached.
     */
    public void sendPrivateMessage(MessageContent content, Integer toOpponent) {
        if (!isChatLoggedIn()) {
            setUpServers(true);
            AppLog.logDebug("sendMessagePrivate error : not login");
        } else {
            try {
                QBPrivateChat privateChat = QBChatService.getInstance().getPrivateChatManager().getChat(toOpponent);
                if (privateChat == null)
                    privateChat = QBChatService.getInstance().getPrivateChatManager().createChat(toOpponent, messageListener);

                QBChatMessage chatMessage = new QBChatMessage();
                chatMessage.setBody(content.toJson());

                privateChat.sendMessage(chatMessage);
            } catch (SmackException.NotConnectedException e) {
                AppLog.logDebug("sendMessagePrivate error ");
                e.printStackTrace();
            }

        }

    }

    /**
     * Returns none when no server is chosen; isChatLoggedIn treats that value as logged out.
     */
    public String getCurrentAppId() {
        return currentServer != null ? currentServer.getAppId() : "none";
    }

    /**
     * Whether chat logout succeeds or fails, the chat service is destroyed and this service stops;
     * when not logged in, or on an exception, it stops right away.
     */
    public void logOut() {
        try {
            if (isChatLoggedIn()) {
                // Presence and the connection listener are removed before logout so neither acts
                // on the closing connection.
                QBChatService.getInstance().stopAutoSendPresence();
                QBChatService.getInstance().removeConnectionListener(connectionListener);
                QBChatService.getInstance().logout(new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, Bundle bundle) {
                        QBChatService.getInstance().destroy();
                        stopSelf();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        if (e != null)
                            AppLog.logDebug("Log out error: " + e.getErrors());
                        QBChatService.getInstance().destroy();
                        stopSelf();
                    }
                });
            } else{
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopSelf();
        }

    }

    public static QBPrivateChat privateChat = null;

    // Ends a server setup that has not finished within the timeout
    Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            AppLog.logDebug("mCheckConnectTimeOut");
            // Acts only while a setup is still running, so a timeout that fires after setup
            // finished posts nothing.
            if (!serverSetupFinished) {
                serverSetupFinished = true;
                finishServerSetup("Cant connect to server!");
            }
        }
    };

    @Override
    public void onDestroy() {
        AppLog.logDebug("----------- ChatService onDestroy() ------------");
        // Removes any pending timeout so it cannot fire after the service is gone.
        mainHandler.removeCallbacks(connectTimeoutTask);
        instance = null;
        super.onDestroy();
    }

    /**
     * Marks a setup as running, replaces any pending timeout with a fresh one of 60000 ms (60
     * seconds), and tells listeners a setup began.
     */
    private void beginServerSetup() {
        serverSetupFinished = false;
        mainHandler.removeCallbacks(connectTimeoutTask);
        mainHandler.postDelayed(connectTimeoutTask, 60000);
        if (callbacksEnabled) {
            ServiceCallBackData callBackData = new ServiceCallBackData(ServiceCallBackData.CallBackType.PRE_SETUP_SERVER, null);
            EventBus.getDefault().post(callBackData);
        }
    }

    /**
     * Marks setup done so setUpServers can run again; a null message tells listeners it succeeded,
     * and any text describes the failure. The timeout stays pending but posts nothing later,
     * because the flag is already true.
     */
    private void finishServerSetup(String message) {
        serverSetupFinished = true;
        if (callbacksEnabled) {
            ServiceCallBackData callBackData = new ServiceCallBackData(ServiceCallBackData.CallBackType.FINISHED_SETUP_SERVER, message);
            EventBus.getDefault().post(callBackData);
        }
    }

    /**
     * Counts as logged in only with an initialised chat service, a session token, at least 90
     * minutes (5400000 ms) left on that token, a chosen server and a logged-in chat. A token
     * expiring in 60 minutes gives 3600000 < 5400000, so false. Any exception while reading the
     * token also counts as logged out.
     */
    public boolean isChatLoggedIn() {
        if (QBChatService.isInitialized()) {
            try {
                if (BaseService.getBaseService().getToken() == null) {
                    AppLog.logDebug("lost session!");
                    return false;
                }
            } catch (Exception e) {
                AppLog.logDebug("lost session!");
                e.printStackTrace();
                return false;
            }
            try {
                if ((BaseService.getBaseService().getTokenExpirationDate().getTime() - new Date().getTime()) < 5400000) {
                    AppLog.logDebug("Session Expiration ");
                    return false;
                }
            } catch (Exception e) {
                AppLog.logDebug("Session Expiration ");
                e.printStackTrace();
                return false;
            }
            if (getCurrentAppId().equals("none"))
                return false;
            return QBChatService.getInstance().isLoggedIn();
        } else {
            return false;
        }
    }

}
