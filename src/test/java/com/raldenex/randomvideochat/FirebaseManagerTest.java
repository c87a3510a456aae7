/*
 * Robolectric tests of FirebaseManager and of ThirdPartyManager with the Firebase provider. They
 * cover writing and removing the current user's XUser node, following the AppEvent node, and
 * deriving server time from the offset node. Reads go through a value listener and writes use
 * completion listeners, each followed by TestSupport.idle so callbacks have run before the
 * assertions.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.raldenex.randomvideochat.object.AppEvent;
import com.raldenex.randomvideochat.object.XUser;
import com.raldenex.randomvideochat.utils.FirebaseManager;
import com.raldenex.randomvideochat.utils.PreferenceStore;
import com.raldenex.randomvideochat.utils.ThirdPartyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirebaseManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * Captures whatever value the listener delivers during the idle; a missing node yields null,
     * which the removal check relies on.
     */
    private <T> T read(String path, final Class<T> type) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue(type);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        TestSupport.idle(1);
        return type.cast(value[0]);
    }

    /**
     * Writes a whole AppEvent object to the AppEvent node and idles so the manager's own listener
     * sees it.
     */
    private void setEvent(int event) {
        AppEvent appEvent = new AppEvent();
        appEvent.setEvent(event);
        FirebaseDatabase.getInstance().getReference("AppEvent").setValue(appEvent, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference reference) {
            }
        });
        TestSupport.idle(1);
    }

    @Test
    public void firebaseProviderWritesTheUserNodeWithServerTimeAndRemovesIt() {
        XUser me = new XUser();
        me.setQbUserId(7);
        me.setQbServerId("server-1");
        // An object id is set here but reads back as null, showing that the Firebase node leaves
        // it out.
        me.setObjectId("backendless-id");
        PreferenceStore.getInstance(context).saveCurrentUser(me);
        ThirdPartyManager.getInstance(context).setProvider(ThirdPartyManager.ThirdParty.FIREBASE.getType());
        // Taken before the write, so the stored creation time, which comes from server time, must
        // be at least this value.
        long before = System.currentTimeMillis();
        ThirdPartyManager.getInstance(context).markUserAsReceiver();
        TestSupport.idle(1);

        // The test never set a user id, so the node key is read back from the stored current user
        // after the write.
        String userId = PreferenceStore.getInstance(context).getCurrentUser().getUserId();
        XUser stored = read("XUser/" + userId, XUser.class);
        assertEquals(Integer.valueOf(7), stored.getQbUserId());
        assertEquals("server-1", stored.getQbServerId());
        assertNull(stored.getObjectId());
        // The timestamp comes back from the database as a Double, hence the cast.
        assertTrue((Double) stored.getCreatedAtFB() >= before);

        ThirdPartyManager.getInstance(context).markUserAsCaller();
        TestSupport.idle(1);
        assertNull(read("XUser/" + userId, XUser.class));
    }

    @Test
    public void appEventFollowsTheNodeKeepsItsLastValueAndStopsWhenRemoved() {
        FirebaseManager manager = FirebaseManager.getInstance(context);
        TestSupport.idle(1);
        // With no AppEvent node, the manager reports 0.
        assertEquals(0, manager.getAppEvent()); // no AppEvent node yet
        setEvent(3);
        assertEquals(3, manager.getAppEvent());
        // Removing the node keeps the last value, 3, instead of resetting it to 0.
        FirebaseDatabase.getInstance().getReference("AppEvent").removeValue();
        TestSupport.idle(1);
        assertEquals(3, manager.getAppEvent());

        // After removeListeners, later writes such as 5 no longer reach the manager.
        manager.removeListeners();
        setEvent(5);
        assertEquals(3, manager.getAppEvent());
    }

    @Test
    public void serverTimeIsDeviceTimePlusTheOffset() {
        // The offset is written before getInstance, so the manager sees it once the idle has run.
        FirebaseDatabase.getInstance().getReference(".info/serverTimeOffset").setValue(-60000.0, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError error, DatabaseReference reference) {
            }
        });
        FirebaseManager manager = FirebaseManager.getInstance(context);
        TestSupport.idle(1);
        // Server time is device time plus the offset, so now minus 60000 ms; the 5000 ms delta
        // allows for time passing during the test.
        double expected = System.currentTimeMillis() - 60000;
        assertEquals(expected, manager.getServerTime(), 5000);
    }
}
