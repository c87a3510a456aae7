/*
 * Robolectric tests of how BackendlessService.reportUser counts reports about a user, and of how
 * ThirdPartyManager with the Backendless provider adds and removes the current user's XUser row.
 * Each test starts from TestSupport.reset and signs in by saving an XUser to PreferenceStore. It
 * then calls the code under test and drains pending work with TestSupport.idle before reading the
 * stored rows back through the Backendless persistence API.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.raldenex.randomvideochat.object.ReportUser;
import com.raldenex.randomvideochat.object.XUser;
import com.raldenex.randomvideochat.utils.BackendlessService;
import com.raldenex.randomvideochat.utils.PreferenceStore;
import com.raldenex.randomvideochat.utils.ThirdPartyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackendlessServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Only the user id and chat user id 7 are set; the Backendless row test checks that 7 reaches
     * the stored record.
     */
    private void signInAs(String userId) {
        XUser me = new XUser();
        me.setUserId(userId);
        me.setQbUserId(7);
        PreferenceStore.getInstance(context).saveCurrentUser(me);
    }

    /**
     * The list is filled by the callback, so it is only complete after the idle call; a fault
     * leaves it empty, which the assertions then read as no rows.
     */
    private <T> List<T> rows(Class<T> table) {
        final List<T> rows = new ArrayList<T>();
        Backendless.Persistence.of(table).find(new AsyncCallback<BackendlessCollection<T>>() {
            @Override
            public void handleResponse(BackendlessCollection<T> response) {
                rows.addAll(response.getData());
            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
        TestSupport.idle(1);
        return rows;
    }

    /**
     * Keyed by violator id, so if two rows named the same violator, the later one in the result
     * would replace the earlier.
     */
    private Map<String, Integer> reportCounts() {
        Map<String, Integer> counts = new HashMap<String, Integer>();
        for (ReportUser report : rows(ReportUser.class))
            counts.put(report.getViolatorUserID(), report.getNum());
        return counts;
    }

    /**
     * The second argument is 99 in every call while the tests change the signed-in user, so the
     * reporter identity that the counting depends on is the saved current user.
     */
    private void report(String violatorId, boolean isNude, float score) {
        BackendlessService.getInstance(context).reportUser(violatorId, 99, isNude, score);
        TestSupport.idle(1);
    }

    @Test
    public void reportsFollowTheCountingRules() {
        signInAs("me");
        // A report with isNude false, and one about the signed-in user themself, only add the id
        // to the local blocked list and write no ReportUser row.
        report("clean", false, 0f);
        report("me", true, 0.9f);
        assertTrue(PreferenceStore.getInstance(context).getBlockedUsers().containsAll(Arrays.asList("clean", "me")));
        assertTrue(reportCounts().isEmpty()); // blocked locally, nothing recorded

        // With the nude flag set, score 0.5 starts a new count at 1 and score 0.9 starts it at
        // 100.
        report("mild", true, 0.5f);
        report("explicit", true, 0.9f);
        assertEquals(Integer.valueOf(1), reportCounts().get("mild"));
        assertEquals(Integer.valueOf(100), reportCounts().get("explicit"));

        // A second report from the reporter who made the last one leaves the count at 1, so one
        // reporter cannot raise it twice in a row.
        report("mild", true, 0.5f); // the same last reporter again
        assertEquals(Integer.valueOf(1), reportCounts().get("mild"));

        // A different reporter raises the count from 1 to 2 by updating the existing row, so there
        // are still only two violator rows.
        signInAs("someone else");
        report("mild", true, 0.5f);
        assertEquals(Integer.valueOf(2), reportCounts().get("mild"));
        assertEquals(2, reportCounts().size());
    }

    @Test
    public void backendlessProviderWritesAndRemovesTheUserRecord() {
        signInAs("me");
        // Selects the backend by its type code; markUserAsReceiver then writes the signed-in user
        // as one XUser row and stores that row's object id back into the saved current user.
        ThirdPartyManager.getInstance(context).setProvider(ThirdPartyManager.ThirdParty.BACKENDLESS.getType());
        ThirdPartyManager.getInstance(context).markUserAsReceiver();
        TestSupport.idle(1);
        List<XUser> users = rows(XUser.class);
        assertEquals(1, users.size());
        assertEquals(Integer.valueOf(7), users.get(0).getQbUserId());
        assertNotNull(PreferenceStore.getInstance(context).getCurrentUser().getObjectId());
        assertEquals(users.get(0).getObjectId(), PreferenceStore.getInstance(context).getCurrentUser().getObjectId());

        // Becoming a caller deletes that same row, leaving the table empty.
        ThirdPartyManager.getInstance(context).markUserAsCaller();
        TestSupport.idle(1);
        assertTrue(rows(XUser.class).isEmpty());
    }
}
