/*
 * Stand-in for the Backendless SDK's data service (its server can't be had here), kept in memory.
 * Rows are stored per table (the class's simple name) as JSON copies with an objectId, so find
 * answers new objects. save inserts a row, or updates the row the object was read from or names by
 * its objectId. A where clause of the form field = 'value' ('' for a quote) filters rows, and
 * properties named by @ExcludeProperty are not stored. Answers come on the main thread after the
 * call returns; while the service is unreachable (setReachable(false)) every call faults.
 */
package com.backendless;

import android.os.Handler;
import android.os.Looper;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import weborb.service.ExcludeProperty;

public class Persistence {
    private static final Pattern WHERE = Pattern.compile("\\s*(\\w+)\\s*=\\s*'((?:[^']|'')*)'\\s*");
    private static final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** The row each object answered by find came from, for classes without an objectId field. */
    private static final Map<Object, String> origins = new WeakHashMap<Object, String>();
    private static boolean unreachable;
    private final Gson gson = new Gson();

    public static void setReachable(boolean isReachable) {
        unreachable = !isReachable;
    }

    public <E> DataStore<E> of(Class<E> entityClass) {
        return new DataStore<E>(entityClass);
    }

    public <E> void save(final E entity, AsyncCallback<E> callback) {
        JsonObject row = gson.toJsonTree(entity).getAsJsonObject();
        ExcludeProperty exclude = entity.getClass().getAnnotation(ExcludeProperty.class);
        if (exclude != null)
            row.remove(exclude.propertyName());
        String id = idOf(entity);
        List<JsonObject> table = table(entity.getClass());
        JsonObject old = find(table, id);
        if (old == null) {
            id = UUID.randomUUID().toString();
            table.add(row);
        } else {
            table.set(table.indexOf(old), row);
        }
        // Only objectId is set here; the Backendless server also fills fields such as created and
        // updated.
        row.addProperty("objectId", id);
        answer(callback, copy(row, (Class<E>) entity.getClass()));
    }

    private static List<JsonObject> table(Class<?> entityClass) {
        List<JsonObject> table = tables.get(entityClass.getSimpleName());
        if (table == null) {
            table = new ArrayList<JsonObject>();
            tables.put(entityClass.getSimpleName(), table);
        }
        return table;
    }

    private static JsonObject find(List<JsonObject> table, String id) {
        for (JsonObject row : table) {
            if (id != null && id.equals(row.get("objectId").getAsString()))
                return row;
        }
        return null;
    }

    private static String idOf(Object entity) {
        try {
            Field field = entity.getClass().getDeclaredField("objectId");
            field.setAccessible(true);
            return (String) field.get(entity);
        } catch (NoSuchFieldException e) {
            return origins.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private <E> E copy(JsonObject row, Class<E> entityClass) {
        E entity = gson.fromJson(row, entityClass);
        origins.put(entity, row.get("objectId").getAsString());
        return entity;
    }

    private static <T> void answer(final AsyncCallback<T> callback, final T response) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The row is already stored when this faults, unlike an unreachable server, which
                // never received it.
                if (!unreachable)
                    callback.handleResponse(response);
                else
                    callback.handleFault(new BackendlessFault("Backendless service is unreachable"));
            }
        });
    }

    public class DataStore<E> {
        private final Class<E> entityClass;

        DataStore(Class<E> entityClass) {
            this.entityClass = entityClass;
        }

        public void find(AsyncCallback<BackendlessCollection<E>> callback) {
            find(new BackendlessDataQuery(), callback);
        }

        public void find(BackendlessDataQuery query, AsyncCallback<BackendlessCollection<E>> callback) {
            String where = query.getWhereClause();
            Matcher matcher = WHERE.matcher(where == null ? "" : where);
            // Only field = 'value' is understood, and anything else throws at the call.
            // Backendless accepts a far wider SQL-like where syntax.
            if (where != null && !matcher.matches())
                throw new IllegalArgumentException("Unsupported where clause: " + where);
            List<E> found = new ArrayList<E>();
            for (JsonObject row : table(entityClass)) {
                JsonElement value = where == null ? null : row.get(matcher.group(1));
                if (where == null || (value != null && value.getAsString().equals(matcher.group(2).replace("''", "'"))))
                    found.add(copy(row, entityClass));
            }
            answer(callback, new BackendlessCollection<E>(found));
        }

        public void remove(E entity, AsyncCallback<Long> callback) {
            List<JsonObject> table = table(entityClass);
            JsonObject row = Persistence.find(table, idOf(entity));
            table.remove(row);
            answer(callback, row == null ? 0L : 1L);
        }
    }
}
