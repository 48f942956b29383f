// Stand-in for Cloud Firestore's com.google.firebase.firestore.DocumentReference: one document kept in
// memory. set() stores a copy of the given map (lists become ArrayLists and maps HashMaps, as Firestore
// returns them); get() answers with a snapshot of its own copy. Both answer with completed gms Tasks,
// whose listeners run on the main looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private Map<String, Object> data;

    DocumentReference() {
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(data == null ? null : (Map<String, Object>) copy(data)));
    }

    public Task<Void> set(Object data) {
        this.data = (Map<String, Object>) copy(data);
        return Tasks.forResult(null);
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put((String) entry.getKey(), copy(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(copy(item));
            }
            return list;
        }
        // Numbers come back in the type given, so an Integer stays an Integer; Firestore reads
        // whole numbers back as Long and others as Double.
        return value;
    }
}
