// Stand-in for Cloud Firestore (com.google.firebase.firestore.core.FirestoreClient): the in-process document store shared by the app, with its change listeners.
package com.google.firebase.firestore.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.remote.GrpcMetadataProvider;
import com.google.firebase.firestore.util.CustomClassMapper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FirestoreClient {
    /** One write of a batch. */
    public static final class Mutation {
        final String path;
        final Map<String, Object> data;
        final boolean update;
        final boolean delete;
        final boolean merge;

        private Mutation(String path, Map<String, Object> data, boolean update, boolean delete, boolean merge) {
            this.path = path;
            this.data = data;
            this.update = update;
            this.delete = delete;
            this.merge = merge;
        }

        /** Replaces the document. */
        public static Mutation set(String path, Map<String, Object> data) {
            return new Mutation(path, data, false, false, false);
        }

        /** Changes the given (dotted) fields of an existing document. */
        public static Mutation update(String path, Map<String, Object> fields) {
            return new Mutation(path, fields, true, false, false);
        }

        /** Replaces the given top-level fields, making the document when it is missing. */
        public static Mutation merge(String path, Map<String, Object> data) {
            return new Mutation(path, data, false, false, true);
        }

        public static Mutation delete(String path) {
            return new Mutation(path, null, false, true, false);
        }
    }

    /** Receives the new state of what it watches: a document's data (null when missing) or a query's documents. */
    public interface StateListener {
        void onState(Object state);
    }

    private static final class Watch {
        final String documentPath;
        final Query query;
        final StateListener listener;
        Object lastState;
        boolean delivered;

        Watch(String documentPath, Query query, StateListener listener) {
            this.documentPath = documentPath;
            this.query = query;
            this.listener = listener;
        }
    }

    private final TreeMap<String, Map<String, Object>> documents = new TreeMap<>();
    private final List<Watch> watches = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private ComponentProvider componentProvider;
    private GrpcMetadataProvider metadataProvider;

    /** Takes the context and components the client works with. */
    public synchronized void initialize(Context context, ComponentProvider componentProvider, GrpcMetadataProvider metadataProvider) {
        this.context = context;
        this.componentProvider = componentProvider;
        this.metadataProvider = metadataProvider;
    }

    /** The stored data of the document at path, copied, or null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> getDocument(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : (Map<String, Object>) CustomClassMapper.copy(data);
    }

    /** The documents (path to copied data) that the query matches, in its order. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map.Entry<String, Map<String, Object>>> runQuery(Query query) {
        List<Map.Entry<String, Map<String, Object>>> matching = new ArrayList<>();
        String prefix = query.getCollectionPath() + "/";
        for (Map.Entry<String, Map<String, Object>> entry : documents.tailMap(prefix).entrySet()) {
            if (!entry.getKey().startsWith(prefix)) {
                break;
            }
            if (query.matches(entry.getKey(), entry.getValue())) {
                matching.add(new AbstractMap.SimpleImmutableEntry<>(entry.getKey(),
                        (Map<String, Object>) CustomClassMapper.copy(entry.getValue())));
            }
        }
        return query.sortAndLimit(matching);
    }

    /** Applies the mutations all together, or none of them when an update finds no document. */
    public void write(List<Mutation> mutations) throws FirebaseFirestoreException {
        synchronized (this) {
            TreeMap<String, Map<String, Object>> result = new TreeMap<>(documents);
            for (Mutation mutation : mutations) {
                if (mutation.delete) {
                    result.remove(mutation.path);
                } else if (mutation.update || mutation.merge) {
                    Map<String, Object> existing = result.get(mutation.path);
                    if (existing == null && mutation.merge) {
                        existing = new HashMap<>();
                    } else if (existing == null) {
                        throw new FirebaseFirestoreException("No document to update: " + mutation.path,
                                FirebaseFirestoreException.Code.NOT_FOUND);
                    }
                    @SuppressWarnings("unchecked") Map<String, Object> updated = (Map<String, Object>) CustomClassMapper.copy(existing);
                    for (Map.Entry<String, Object> field : mutation.data.entrySet()) {
                        applyField(updated, mutation.merge ? new String[]{field.getKey()} : field.getKey().split("\\."), field.getValue());
                    }
                    result.put(mutation.path, updated);
                } else {
                    Map<String, Object> replaced = new HashMap<>();
                    for (Map.Entry<String, Object> field : mutation.data.entrySet()) {
                        applyField(replaced, new String[]{field.getKey()}, field.getValue());
                    }
                    result.put(mutation.path, replaced);
                }
            }
            documents.clear();
            documents.putAll(result);
        }
        notifyWatches();
    }

    @SuppressWarnings("unchecked")
    private static void applyField(Map<String, Object> target, String[] path, Object value) {
        Map<String, Object> current = target;
        for (int i = 0; i < path.length - 1; i++) {
            Object child = current.get(path[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                current.put(path[i], child);
            }
            current = (Map<String, Object>) child;
        }
        String key = path[path.length - 1];
        current.put(key, resolve(current.get(key), value));
    }

    /** Resolves FieldValue sentinels, inside maps and lists too, against the field's old value. */
    @SuppressWarnings("unchecked")
    private static Object resolve(Object oldValue, Object value) {
        if (value instanceof FieldValue) {
            return ((FieldValue) value).applyTo(oldValue);
        }
        if (value instanceof Map) {
            Map<String, Object> result = new HashMap<>();
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                result.put(entry.getKey(), resolve(null, entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<Object>) value) {
                result.add(resolve(null, item));
            }
            return result;
        }
        return value;
    }

    /** Watches one document; the listener gets its state now and after every change, on the main thread. */
    public Object watchDocument(String path, StateListener listener) {
        Watch watch = new Watch(path, null, listener);
        watches.add(watch);
        deliver(watch);
        return watch;
    }

    /** Watches a query's results; the listener gets them now and after every change, on the main thread. */
    public Object watchQuery(Query query, StateListener listener) {
        Watch watch = new Watch(null, query, listener);
        watches.add(watch);
        deliver(watch);
        return watch;
    }

    public void stopWatching(Object watch) {
        watches.remove(watch);
    }

    private void notifyWatches() {
        for (Watch watch : watches) {
            deliver(watch);
        }
    }

    private void deliver(final Watch watch) {
        final Object state = watch.documentPath != null ? getDocument(watch.documentPath) : runQuery(watch.query);
        mainHandler.post(() -> {
            if (!watches.contains(watch) || (watch.delivered && Objects.equals(watch.lastState, state))) {
                return;
            }
            watch.delivered = true;
            watch.lastState = state;
            watch.listener.onState(state);
        });
    }

    /** Runs the query and completes the source with its documents, which are also added to results. */
    public static void runQueryAndComplete(FirestoreClient client, Query query, List results, TaskCompletionSource source) {
        List<Map.Entry<String, Map<String, Object>>> documents = client.runQuery(query);
        results.addAll(documents);
        source.setResult(documents);
    }

    /** Sets the client up with its context and components, then completes the source. */
    public static void initializeAndComplete(FirestoreClient client, TaskCompletionSource source, Context context,
                                                             ComponentProvider componentProvider, GrpcMetadataProvider metadataProvider) {
        client.initialize(context, componentProvider, metadataProvider);
        source.setResult(null);
    }
}
