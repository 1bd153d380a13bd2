// Stands in for Realm 0.8x's Realm: rows kept per realm file as JSON (Gson), saved on each commit.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Keeps each realm file's rows as Gson JSON objects in one shared Store per path, written whole to
 * the file on each commit. Unlike Realm, which confines an instance to its thread and caches one
 * per thread, this stub makes a new instance on every open and never checks the calling thread.
 */
public class Realm {
    private static final Gson gson = new Gson();
    private static final Map<String, Store> stores = new HashMap<>();
    private static final ExecutorService background = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "realm-async");
        t.setDaemon(true);
        return t;
    });
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Store store;
    private boolean closed;

    public interface Transaction {
        void execute(Realm realm);

        class Callback {
            public void onSuccess() {
            }

            public void onError(Exception e) {
            }
        }
    }

    /** One file's rows: class name → rows as JSON. */
    private static final class Store {
        final File file;
        final ReentrantLock lock = new ReentrantLock();
        Map<String, List<JsonObject>> rows = new LinkedHashMap<>();
        Map<String, List<JsonObject>> snapshot;
        long version;

        Store(File file) {
            this.file = file;
        }
    }

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.store = open(configuration);
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new NullPointerException("No default RealmConfiguration was found");
        }
        return new Realm(defaultConfiguration);
    }

    private static Store open(RealmConfiguration config) {
        Store s;
        boolean migrate = false;
        long old = 0;
        synchronized (stores) {
            String key = config.file.getAbsolutePath();
            s = stores.get(key);
            if (s == null) {
                s = new Store(config.file);
                load(s);
                old = s.version;
                if (!config.file.exists()) {
                    s.version = config.schemaVersion;
                } else if (s.version < config.schemaVersion) {
                    migrate = config.migration != null;
                    if (!migrate) {
                        // Realm throws RealmMigrationNeededException in this case, whereas this
                        // stub throws IllegalStateException.
                        throw new IllegalStateException("realm " + key + " needs a migration");
                    }
                }
                stores.put(key, s);
            }
        }
        if (migrate) {
            Realm r = new Realm(config, s);
            r.beginTransaction();
            config.migration.migrate(r, old, config.schemaVersion);
            s.version = config.schemaVersion;
            r.commitTransaction();
        }
        return s;
    }

    private Realm(RealmConfiguration configuration, Store store) {
        this.configuration = configuration;
        this.store = store;
    }

    private static void load(Store s) {
        if (!s.file.isFile()) {
            return;
        }
        try {
            String text = new String(Files.readAllBytes(s.file.toPath()), StandardCharsets.UTF_8);
            JsonObject root = JsonParser.parseString(text).getAsJsonObject();
            s.version = root.get("version").getAsLong();
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("classes").entrySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    list.add(row.getAsJsonObject());
                }
                s.rows.put(e.getKey(), list);
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read realm " + s.file, e);
        }
    }

    private void save() {
        JsonObject root = new JsonObject();
        root.addProperty("version", store.version);
        JsonObject classes = new JsonObject();
        for (Map.Entry<String, List<JsonObject>> e : store.rows.entrySet()) {
            JsonArray arr = new JsonArray();
            for (JsonObject row : e.getValue()) {
                arr.add(row);
            }
            classes.add(e.getKey(), arr);
        }
        root.add("classes", classes);
        File parent = store.file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(store.file)) {
            out.write(root.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write realm " + store.file, e);
        }
    }

    // ---- transactions

    public void beginTransaction() {
        checkOpen();
        store.lock.lock();
        store.snapshot = copy(store.rows);
    }

    public void commitTransaction() {
        checkInTransaction();
        try {
            // Realm also notifies its change listeners after a commit, but this stub has no
            // listeners to notify.
            save();
        } finally {
            store.snapshot = null;
            store.lock.unlock();
        }
    }

    public void cancelTransaction() {
        checkInTransaction();
        synchronized (store) {
            store.rows = store.snapshot;
        }
        store.snapshot = null;
        store.lock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (store.lock.isHeldByCurrentThread()) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /** Runs the transaction on a background realm; the callback comes back on the caller's looper. */
    public RealmAsyncTask executeTransaction(final Transaction transaction, final Transaction.Callback callback) {
        checkOpen();
        final Looper looper = Looper.myLooper();
        final RealmConfiguration config = configuration;
        return new RealmAsyncTask(background.submit(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                Realm bg = new Realm(config);
                try {
                    bg.executeTransaction(transaction);
                } catch (Exception e) {
                    error = e;
                } finally {
                    bg.close();
                }
                if (callback == null) {
                    return;
                }
                final Exception result = error;
                Runnable deliver = new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(result);
                        }
                    }
                };
                // Without a looper the callback runs here on the background thread, whereas Realm
                // throws IllegalStateException when a callback is given on a thread without a
                // Looper.
                if (looper != null) {
                    new Handler(looper).post(deliver);
                } else {
                    deliver.run();
                }
            }
        }));
    }

    // ---- writes

    public <E extends RealmObject> E copyToRealm(E object) {
        return put(object, false);
    }

    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        // Realm rejects an update for a class without @PrimaryKey, but here such an object is
        // matched on all its fields and otherwise appended.
        return put(object, true);
    }

    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        List<E> out = new ArrayList<>();
        for (E o : objects) {
            out.add(put(o, true));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private <E extends RealmObject> E put(E object, boolean update) {
        checkInTransaction();
        JsonObject row = gson.toJsonTree(object).getAsJsonObject();
        synchronized (store) {
            List<JsonObject> list = table(object.getClass());
            int at = indexOf(list, object);
            if (at >= 0 && !update) {
                throw new IllegalArgumentException("Primary key value already exists: " + primaryKeyValue(object));
            }
            if (at >= 0) {
                list.set(at, row);
            } else {
                list.add(row);
            }
        }
        // The returned object is a detached copy, so setting its fields later changes no stored
        // row, unlike a managed Realm object, whose setters write through.
        return (E) managed(row.deepCopy(), object.getClass());
    }

    void remove(RealmObject object) {
        checkInTransaction();
        synchronized (store) {
            List<JsonObject> list = table(object.getClass());
            int at = indexOf(list, object);
            if (at >= 0) {
                list.remove(at);
            }
        }
    }

    boolean contains(RealmObject object) {
        synchronized (store) {
            return indexOf(table(object.getClass()), object) >= 0;
        }
    }

    // ---- reads

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    <E extends RealmObject> List<E> rows(Class<E> clazz) {
        List<JsonObject> copy;
        synchronized (store) {
            copy = new ArrayList<>(table(clazz));
        }
        List<E> out = new ArrayList<>();
        for (JsonObject row : copy) {
            out.add(managed(row, clazz));
        }
        return out;
    }

    public void close() {
        // Only marks this instance closed, whereas Realm also counts references per thread and
        // releases its resources when the last one closes.
        closed = true;
    }

    public boolean isClosed() {
        return closed;
    }

    // ---- helpers

    private <E extends RealmObject> E managed(JsonObject row, Class<E> clazz) {
        E e = gson.fromJson(row, clazz);
        e.realm = this;
        return e;
    }

    private List<JsonObject> table(Class<?> clazz) {
        synchronized (store) {
            List<JsonObject> list = store.rows.get(clazz.getName());
            if (list == null) {
                list = new ArrayList<>();
                store.rows.put(clazz.getName(), list);
            }
            return list;
        }
    }

    private static int indexOf(List<JsonObject> list, RealmObject object) {
        Field pk = primaryKey(object.getClass());
        JsonObject whole = pk == null ? gson.toJsonTree(object).getAsJsonObject() : null;
        JsonElement key = pk == null ? null : gson.toJsonTree(primaryKeyValue(object));
        for (int i = 0; i < list.size(); i++) {
            if (pk == null ? list.get(i).equals(whole) : key.equals(list.get(i).get(pk.getName()))) {
                return i;
            }
        }
        return -1;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(PrimaryKey.class)) {
                    f.setAccessible(true);
                    return f;
                }
            }
        }
        return null;
    }

    private static Object primaryKeyValue(RealmObject object) {
        try {
            return primaryKey(object.getClass()).get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object value(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("no field " + fieldName + " in " + object.getClass());
    }

    private static Map<String, List<JsonObject>> copy(Map<String, List<JsonObject>> rows) {
        Map<String, List<JsonObject>> out = new LinkedHashMap<>();
        for (Map.Entry<String, List<JsonObject>> e : rows.entrySet()) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : e.getValue()) {
                list.add(o.deepCopy());
            }
            out.put(e.getKey(), list);
        }
        return out;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!store.lock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
