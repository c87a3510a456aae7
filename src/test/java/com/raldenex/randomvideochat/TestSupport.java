/*
 * Gives the tests a fresh start and shared moves. reset() empties the static state of the classes
 * in STATEFUL, save() writes a row through Backendless.Persistence and waits for its answer,
 * idle() moves the main looper's clock, and join() takes the splash screen through Join to a
 * created ChatService. Tests call reset() first, because static fields survive from one test to
 * the next.
 */
package com.raldenex.randomvideochat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.raldenex.randomvideochat.service.ChatService;
import com.raldenex.randomvideochat.utils.PreferenceStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Robolectric keeps static fields between tests: reset() clears the app's singletons and the
 * stand-ins' in-memory services, so each test starts on a fresh device and fresh servers.
 */
final class TestSupport {
    /**
     * Classes are named as strings and loaded with Class.forName, which also initialises them, so
     * their statics exist before being cleared.
     */
    private static final String[] STATEFUL = {
            "com.raldenex.randomvideochat.utils.PreferenceStore", "com.raldenex.randomvideochat.utils.FirebaseManager",
            "com.raldenex.randomvideochat.utils.ThirdPartyManager", "com.raldenex.randomvideochat.utils.BackendlessService",
            "com.raldenex.randomvideochat.service.ChatService", "com.raldenex.randomvideochat.api.DeepAiClient",
            "com.raldenex.randomvideochat.api.ImageUploader", "com.backendless.Persistence",
            "com.quickblox.core.QBSettings", "com.quickblox.core.server.BaseService", "com.quickblox.users.QBUsers",
            "com.quickblox.chat.QBChatService", "com.google.firebase.database.FirebaseDatabase",
            "de.greenrobot.event.EventBus"};

    static void reset() throws Exception {
        for (String name : STATEFUL) {
            for (Field field : Class.forName(name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers))
                    continue;
                field.setAccessible(true);
                Object value = field.get(null);
                // Final maps, such as Persistence's tables and origins, are emptied in place
                // because the reference cannot change; other final fields, and non-final
                // primitives other than boolean and int, keep their values.
                if (value instanceof Map && Modifier.isFinal(modifiers))
                    ((Map<?, ?>) value).clear();
                else if (!Modifier.isFinal(modifiers) && !field.getType().isPrimitive())
                    field.set(null, null);
                else if (!Modifier.isFinal(modifiers) && field.getType() == boolean.class)
                    field.set(null, false);
                else if (!Modifier.isFinal(modifiers) && field.getType() == int.class)
                    field.set(null, 0);
            }
        }
        // The loop has just reset this ChatService field like the others, and it is then set to
        // true, so every test starts with it true.
        Field setupDone = ChatService.class.getDeclaredField("serverSetupFinished");
        setupDone.setAccessible(true);
        setupDone.set(null, true);
    }

    /** Stores a row in the data service as another device would; answers the stored copy. */
    static <T> T save(T row) {
        // The list collects the answer from the callback, since the anonymous class cannot assign
        // a local variable.
        final List<T> saved = new ArrayList<T>();
        Backendless.Persistence.save(row, new AsyncCallback<T>() {
            @Override
            public void handleResponse(T response) {
                saved.add(response);
            }

            @Override
            public void handleFault(BackendlessFault fault) {
            }
        });
        // Persistence posts its answer with no delay, so idle() runs it; on a fault nothing is
        // added and null is returned, though the row is already in the table.
        shadowOf(Looper.getMainLooper()).idle();
        return saved.isEmpty() ? null : saved.get(0);
    }

    static void idle(int seconds) {
        // idleFor advances the paused clock, running each task posted or delayed within that span
        // in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Ticks the terms box and taps Join, then plays the device: creates the ChatService that Join
     * asked for, whose setup goes on as the main looper runs. */
    static ChatService join(SplashActivity activity) {
        PreferenceStore.getInstance(activity).setValidAge(true);
        ((CheckBox) activity.findViewById(R.id.ck_term)).setChecked(true);
        activity.findViewById(R.id.bt_joinchat).performClick();
        // The shadow application records the service intent instead of creating the service, so
        // the service is built here from that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        ChatService service = Robolectric.buildService(ChatService.class, started).get();
        service.onCreate(); // as Android does; ServiceController.create() would also idle the looper
        return service;
    }
}
