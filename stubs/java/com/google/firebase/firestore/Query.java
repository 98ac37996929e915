// Stand-in for Firestore's Query: equality filters, one ordering and a limit, evaluated in memory.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {
    public enum Direction {ASCENDING, DESCENDING}

    final FirebaseFirestore store;
    final String collection;
    private final List<Object[]> filters = new ArrayList<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private long limit = Long.MAX_VALUE;

    Query(FirebaseFirestore store, String collection) {
        this.store = store;
        this.collection = collection;
    }

    private Query copy() {
        Query q = new Query(store, collection);
        q.filters.addAll(filters);
        q.orderField = orderField;
        q.direction = direction;
        q.limit = limit;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        q.filters.add(new Object[]{field, value});
        return q;
    }

    /**
     * Replaces any earlier ordering and keeps documents lacking the field, sorted first when
     * ascending; Firestore chains orderings and drops such documents.
     */
    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot doc : store.documents(collection)) {
            boolean match = true;
            for (Object[] f : filters) {
                // Compares by Java equals, so Integer 5 never matches Long 5; Firestore compares
                // numbers by value.
                match &= f[1] == null ? doc.get((String) f[0]) == null : f[1].equals(doc.get((String) f[0]));
            }
            if (match) {
                result.add(doc);
            }
        }
        if (orderField != null) {
            Collections.sort(result, new Comparator<DocumentSnapshot>() {
                @SuppressWarnings("unchecked")
                @Override
                public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                    Comparable<Object> x = (Comparable<Object>) a.get(orderField);
                    Object y = b.get(orderField);
                    int c = x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
                    return direction == Direction.ASCENDING ? c : -c;
                }
            });
        }
        return result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        final Registration r = new Registration(listener);
        synchronized (store) {
            store.registrations.add(r);
        }
        r.refresh();
        return new ListenerRegistration() {
            @Override
            public void remove() {
                synchronized (store) {
                    store.registrations.remove(r);
                }
            }
        };
    }

    /** One listener and the result it last heard, so each refresh reports only the changes. */
    class Registration {
        final EventListener<QuerySnapshot> listener;
        List<DocumentSnapshot> last = new ArrayList<>();

        Registration(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        /**
         * Runs on the thread that registered or added, and reports after every add in the store
         * even when this result is unchanged; Firestore delivers on the main thread and skips
         * unchanged results.
         */
        void refresh() {
            List<DocumentSnapshot> now = run();
            List<DocumentSnapshot> cur = new ArrayList<>(last);
            List<DocumentChange> changes = new ArrayList<>();
            for (int i = cur.size() - 1; i >= 0; i--) {
                if (!now.contains(cur.get(i))) {
                    changes.add(new DocumentChange(DocumentChange.Type.REMOVED, cur.get(i), i, -1));
                    cur.remove(i);
                }
            }
            for (int i = 0; i < now.size(); i++) {
                int old = cur.indexOf(now.get(i));
                if (old < 0) {
                    changes.add(new DocumentChange(DocumentChange.Type.ADDED, now.get(i), -1, i));
                    cur.add(i, now.get(i));
                } else if (old != i) {
                    changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, now.get(i), old, i));
                    cur.remove(old);
                    cur.add(i, now.get(i));
                }
            }
            last = now;
            listener.onEvent(new QuerySnapshot(now, changes), null);
        }
    }
}
