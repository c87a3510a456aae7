/*
 * Stores nudity reports and user records in Backendless and reacts to report counts. reportUser
 * first adds the violator to the local block list. For a nude report about someone else, it then
 * loads that violator's ReportUser record, creates or updates it, saves it, and sends a
 * CHECK_BLOCK chat message to the given qbId once the count passes BLOCK_THRESHOLD. checkBlocked
 * looks up the current user's own record and posts it on EventBus when its count is over the
 * threshold. createUser saves the current XUser and keeps the returned objectId in
 * PreferenceStore; removeUser deletes that row. Every server call is asynchronous, so results
 * arrive in callbacks after the methods return.
 */
package com.raldenex.randomvideochat.utils;

import android.content.Context;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.raldenex.randomvideochat.object.MessageContent;
import com.raldenex.randomvideochat.object.ReportUser;
import com.raldenex.randomvideochat.object.XUser;
import com.raldenex.randomvideochat.service.ChatService;

import java.util.List;

import de.greenrobot.event.EventBus;

public class BackendlessService {

    private static BackendlessService instance;
    /**
     * A count must exceed this, not just reach it: 11 or more triggers a block check or an
     * EventBus post, 10 does not.
     */
    private static final int BLOCK_THRESHOLD = 10;

    /**
     * Lazily created; the Context from the first call is kept, and later calls ignore theirs.
     */
    public static BackendlessService getInstance(Context context){
        if(instance == null){
            instance = new BackendlessService(context);
        }
        return instance;
    }

    private Context context;

    public BackendlessService(Context context){
        this.context = context;
    }

    /**
     * A null violatorId does nothing. A report the current user makes about themself still blocks
     * locally but is not stored on the server.
     */
    public void reportUser(String violatorId, final Integer qbId, boolean isNude, final float nudeScore) {
        if(violatorId == null)
            return;

        // Local blocking happens before the nude check, so every non-null report hides the user on
        // this device even when nothing is sent to the server.
        PreferenceStore.getInstance(context).addBlockedUser(violatorId);

        if(!isNude)
            return;

        // The reporter's own id is read here so the callback can record it as the last reporter.
        final String me = PreferenceStore.getInstance(context).getCurrentUser().getUserId();
        if(me.equals(violatorId)){
            return;
        }
        // The lookup is asynchronous, so reportUser returns before the record is created or
        // updated.
        findReports(violatorId, new AsyncCallback<BackendlessCollection<ReportUser>>() {

                    @Override
                    public void handleResponse(BackendlessCollection<ReportUser> allReports )
                    {
                        onReportsLoaded(allReports);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        AppLog.logDebug("getReportUser error post or not?" + fault.getMessage());
                    }

                    public void onReportsLoaded( BackendlessCollection<ReportUser> reportUsers )
                    {
                        AppLog.logDebug( ">>> custom objects: " + reportUsers );
                        List<ReportUser> reportUserList = reportUsers.getData();
                        // With no record yet, a new one starts at 1, or at 100 when the score is
                        // above 0.85. For example, a score of 0.9 gives 100 and sends the block
                        // check at once, while 0.5 gives 1 and sends nothing.
                        if (reportUserList.size() == 0) {
                            ReportUser reportUser = new ReportUser();
                            reportUser.setViolatorUserID(violatorId);
                            int num = nudeScore > 0.85? 100: 1;
                            reportUser.setNum(num);
                            reportUser.setNudeScore(nudeScore);
                            reportUser.setLastReporter(me);
                            saveReport(reportUser);

                            sendBlockCheck(num, qbId);

                        }else{
                            // Only the first matching record is updated; any others the query
                            // returns are left as they are.
                            ReportUser reportUser = reportUserList.get(0);
                            int num = reportUser.getNum();

                            String lastReporter = null;
                            // A failure reading the last reporter is printed and treated as no
                            // last reporter, so the report still counts.
                            try{
                                lastReporter =  reportUser.getLastReporter();
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // the same reporter is counted only once in a row
                            if(lastReporter == null || !lastReporter.equals(me)) {
                                reportUser.setLastReporter(me);
                                // Example: a record at 10 with score 0.5 becomes 11 and triggers
                                // the block check; a score of 0.9 jumps it to 100 whatever the old
                                // count.
                                num = nudeScore > 0.85? 100: (num + 1);
                                reportUser.setNum(num);
                                reportUser.setNudeScore(nudeScore);
                                saveReport(reportUser);

                                // Sent on every counted report past the threshold, not only the
                                // first time it is crossed: 11, 12 and so on each send again.
                                sendBlockCheck(num, qbId);
                            }
                        }
                    }
                });
    }

    /**
     * Finds ReportUser rows whose violatorUserID equals the given id and hands the collection to
     * the callback.
     */
    private void findReports(String violatorId, AsyncCallback<BackendlessCollection<ReportUser>> callback) {
        // single quotes are doubled so the id stays inside the string literal
        final String where = "violatorUserID = '" + violatorId.replace("'", "''") + "'";
        BackendlessDataQuery query = new BackendlessDataQuery();
        query.setWhereClause(where);
        Backendless.Persistence.of(ReportUser.class).find(query, callback);
    }

    /**
     * Answers a CHECK_BLOCK message: this user's own report record is posted on EventBus when its
     * count is past the block threshold.
     */
    public void checkBlocked() {
        // Uses the same query as reportUser, but with the current user's own id as the violator.
        String me = PreferenceStore.getInstance(context).getCurrentUser().getUserId();
        findReports(me, new AsyncCallback<BackendlessCollection<ReportUser>>() {
            @Override
            public void handleResponse(BackendlessCollection<ReportUser> reports) {
                List<ReportUser> reportUserList = reports.getData();
                // Only the first returned record is checked; an empty result or a count of 10 or
                // less posts nothing.
                if (reportUserList.size() > 0 && reportUserList.get(0).getNum() > BLOCK_THRESHOLD)
                    EventBus.getDefault().post(reportUserList.get(0));
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                AppLog.logDebug("checkBlocked error " + fault.getMessage());
            }
        });
    }

    /**
     * Does nothing at or below the threshold. A send failure is printed and ignored, and the
     * report already saved stays.
     */
    private void sendBlockCheck(int num, Integer recipientId) {
        if(num > BLOCK_THRESHOLD){
            MessageContent messageContent = new MessageContent();
            messageContent.setMsgType(MessageContent.MsgType.CHECK_BLOCK);
            try {
                ChatService.getInstance().sendPrivateMessage(messageContent, recipientId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Saves without waiting for the result; both callbacks are empty, so neither success nor
     * failure changes anything here.
     */
    private void saveReport(ReportUser reportUser) {
        Backendless.Persistence.save( reportUser, new AsyncCallback<ReportUser>()
        {
            public void handleResponse( ReportUser response )
            {
                onSaved(response);
            }

            public void onSaved(ReportUser reportUser){
            }

            public void handleFault( BackendlessFault fault )
            {
            }
        });
    }


    /**
     * Skipped when there is no stored user or it has no qbUserId; otherwise the user is saved
     * under a device-derived id.
     */
    public void createUser(){
        AppLog.logDebug("createUser()!");
        final XUser currentUser = PreferenceStore.getInstance(context).getCurrentUser();
        if(currentUser == null || currentUser.getQbUserId() == null){
            return;
        }
        currentUser.setUserId(DeviceUtils.getDeviceUuid(context));
        // With objectId cleared the save makes a new row rather than updating an earlier one, and
        // the createdAtFB value that FirebaseManager.createUser sets is dropped.
        currentUser.setObjectId(null);
        currentUser.setCreatedAtFB(null);

        Backendless.Persistence.save( currentUser, new AsyncCallback<XUser>()
        {
            public void handleResponse( XUser response )
            {
                onCreated(response);
            }

            public void onCreated(XUser response){
                AppLog.logDebug("createAndUpdateNewProfile success");

                // The server-assigned objectId is copied onto the local user and persisted, which
                // is what removeUser later needs to find the row.
                currentUser.setObjectId(response.getObjectId());
                PreferenceStore.getInstance(context).saveCurrentUser(currentUser);
            }

            public void handleFault( BackendlessFault fault )
            {
                AppLog.logDebug("createAndUpdateNewProfile error " + fault.getMessage());
            }
        });
    }

    /**
     * Does nothing when the stored user has no objectId, as before createUser has succeeded.
     */
    public void removeUser(){
        final XUser currentUser = PreferenceStore.getInstance(context).getCurrentUser();

        if(currentUser == null || currentUser.getObjectId() == null){
            return;
        }

        Backendless.Persistence.of( XUser.class ).remove( currentUser, new AsyncCallback<Long>()
        {
            @Override
            public void handleResponse(Long response) {
                onRemoved(response);
            }

            public void onRemoved(Long response){
                AppLog.logDebug("removeThisAccount response " + response);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                AppLog.logDebug("removeThisAccount error " + fault.getMessage());
            }
        } );
    }

}
