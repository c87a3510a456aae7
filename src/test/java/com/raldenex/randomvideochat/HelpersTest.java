/*
 * Robolectric tests of small helpers: PreferenceStore persistence across TestSupport.reset, JSON
 * round trips of the model classes, SafeHandler's delivery gate, and the SwipeDismissListener
 * threshold. Each test resets shared state first. The swipe helper builds a real activity holding
 * a 400 by 100 view and feeds it down, move and up events.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.quickblox.users.model.QBUser;
import com.raldenex.randomvideochat.object.BlockUser;
import com.raldenex.randomvideochat.object.ChattedUser;
import com.raldenex.randomvideochat.object.CurrentQBUser;
import com.raldenex.randomvideochat.object.MessageContent;
import com.raldenex.randomvideochat.object.MoreApp;
import com.raldenex.randomvideochat.object.XUser;
import com.raldenex.randomvideochat.touch.SwipeDismissListener;
import com.raldenex.randomvideochat.utils.PreferenceStore;
import com.raldenex.randomvideochat.utils.SafeHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void preferenceStoreKeepsItsListsAndUserAcrossInstances() throws Exception {
        PreferenceStore store = PreferenceStore.getInstance(context);
        // Defaults on an empty store: logged out, age not confirmed, not rated.
        assertTrue(store.isLogout());
        assertFalse(store.isValidAge());
        assertFalse(store.isRated());
        store.addBlockedUser("a");
        // The same id added twice is kept once, as the set comparison below shows.
        store.addBlockedUser("a");
        store.addBlockedUser("b");
        MoreApp app = new MoreApp();
        app.setAppPackage("com.other.app");
        store.saveMoreApps(Arrays.asList(app));
        XUser user = new XUser();
        user.setUserId("me");
        user.setObjectId("obj");
        store.saveCurrentUser(user);

        // After this, the values checked must come from what was stored, not from the old store
        // object.
        TestSupport.reset(); // a new process reads what was saved
        store = PreferenceStore.getInstance(context);
        assertEquals(new HashSet<String>(Arrays.asList("a", "b")), store.getBlockedUsers());
        assertEquals("com.other.app", store.getMoreApps().get(0).getAppPackage());
        assertEquals("obj", store.getCurrentUser().getObjectId());
        // Saving null clears the user, so a later instance returns null instead of the earlier
        // user.
        store.saveCurrentUser(null);
        TestSupport.reset();
        assertNull(PreferenceStore.getInstance(context).getCurrentUser());
    }

    @Test
    public void jsonModelsReadBackWhatTheyWrite() {
        // The first argument is the sender id, read back as 42; the message id and the CHECK_BLOCK
        // type must also survive the round trip.
        MessageContent message = new MessageContent(42, "p42");
        message.setMsgType(MessageContent.MsgType.CHECK_BLOCK);
        MessageContent read = MessageContent.fromJsonToMessageContent(message.toJson());
        assertEquals(MessageContent.MsgType.CHECK_BLOCK, read.getMsgType());
        assertEquals(message.getMessageID(), read.getMessageID());
        assertEquals(Integer.valueOf(42), read.getFromUserID());
        // Input that is not JSON gives null rather than an exception.
        assertNull(MessageContent.fromJsonToMessageContent("not json"));

        ChattedUser chatted = new ChattedUser();
        chatted.getChattedUsers().addAll(Arrays.asList(1, 2));
        assertEquals(chatted.getChattedUsers(), ChattedUser.fromJsonToChattedUsers(chatted.toJson()).getChattedUsers());

        BlockUser blocked = new BlockUser();
        blocked.getBlockUsers().add("x");
        // BlockUser round-trips as a JSON array, so only the first element is compared.
        Collection<BlockUser> blockedList = BlockUser.fromJsonArrayToBlockUsers(BlockUser.toJsonArray(Arrays.asList(blocked)));
        assertEquals(blocked.getBlockUsers(), blockedList.iterator().next().getBlockUsers());

        CurrentQBUser current = new CurrentQBUser();
        QBUser qbUser = new QBUser("login", "password");
        qbUser.setId(9);
        current.setQbUser(qbUser);
        // Only the nested QBUser's id, 9, is checked after the round trip.
        assertEquals(Integer.valueOf(9), CurrentQBUser.fromJsonToCurrentQBUser(current.toJson()).getQbUser().getId());

        MoreApp app = new MoreApp();
        app.setAppName("Name");
        assertEquals("Name", MoreApp.fromJsonToMoreApp(app.toJson()).getAppName());
    }

    @Test
    public void safeHandlerDeliversOnlyWhileItsOwnerIsActive() {
        // One-element holders let the anonymous classes flip and record these values.
        final boolean[] active = {true};
        final List<String> delivered = new ArrayList<String>();
        SafeHandler handler = new SafeHandler(new SafeHandler.AliveCheck() {
            @Override
            public boolean isActive() {
                return active[0];
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                delivered.add("active");
            }
        });
        TestSupport.idle(1);
        // The gate is checked when the runnable is delivered, so a post made while the owner
        // reports inactive is dropped.
        active[0] = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                delivered.add("inactive");
            }
        });
        TestSupport.idle(1);
        active[0] = true;
        // Even with the owner active again, detach stops every later delivery, so only the first
        // runnable ever runs.
        handler.detach();
        handler.post(new Runnable() {
            @Override
            public void run() {
                delivered.add("detached");
            }
        });
        TestSupport.idle(1);
        assertEquals(Arrays.asList("active"), delivered);
    }

    /**
     * Shared by the three swipes in one test and cleared between them where needed.
     */
    private final List<Object> dismissed = new ArrayList<Object>();

    private View swipe(boolean canDismiss, float toX) {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(screen);
        View view = new View(screen);
        // Width 400 sets the dismiss threshold: a move of more than half of it, 200 pixels,
        // dismisses.
        parent.addView(view, 400, 100);
        screen.setContentView(parent);
        TestSupport.idle(1);
        final boolean allowed = canDismiss;
        // onDismiss receives this token back, and canDismiss decides whether a long swipe may
        // dismiss at all.
        SwipeDismissListener listener = new SwipeDismissListener(view, "token", new SwipeDismissListener.DismissCallback() {
            @Override
            public boolean canDismiss(Object token) {
                return allowed;
            }

            @Override
            public void onDismiss(View view, Object token) {
                dismissed.add(token);
            }
        });
        long start = SystemClock.uptimeMillis();
        // All three events share one down time; the move comes one second later and the up two
        // seconds later, all at y 50.
        listener.onTouch(view, MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 50, 0));
        listener.onTouch(view, MotionEvent.obtain(start, start + 1000, MotionEvent.ACTION_MOVE, toX, 50, 0));
        listener.onTouch(view, MotionEvent.obtain(start, start + 2000, MotionEvent.ACTION_UP, toX, 50, 0));
        // Idles twice so the queued work started by the release has run before the view is read.
        TestSupport.idle(2);
        return view;
    }

    @Test
    public void swipePastHalfTheWidthDismissesAndAShortOneSpringsBack() {
        // A move of 250 pixels, from 10 to 260, passes the 200-pixel half, so the token is
        // dismissed; the view then returns to 0 translation and keeps its 100-pixel height.
        View far = swipe(true, 260);
        assertEquals(Arrays.asList("token"), dismissed);
        assertEquals(0f, far.getTranslationX(), 0.01f); // reset for reuse
        assertEquals(100, far.getLayoutParams().height);

        dismissed.clear();
        // A move of 70 pixels stays under half the width, so the view springs back to 0
        // translation and full alpha without a dismissal.
        View near = swipe(true, 80);
        assertTrue(dismissed.isEmpty());
        assertEquals(0f, near.getTranslationX(), 0.01f);
        assertEquals(1f, near.getAlpha(), 0.01f);

        // The same 250-pixel swipe does nothing when canDismiss answers false.
        View refused = swipe(false, 260);
        assertTrue(dismissed.isEmpty());
        assertEquals(0f, refused.getTranslationX(), 0.01f);
    }
}
