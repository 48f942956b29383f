// Stand-in for Cloud Firestore's com.google.firebase.firestore.CollectionReference: the documents of one
// collection, in memory.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class CollectionReference {
    private final Map<String, DocumentReference> documents = new HashMap<>();

    CollectionReference() {
    }

    /**
     * There is no path check here; Firestore throws on a null or invalid path.
     */
    public DocumentReference document(String documentPath) {
        DocumentReference document = documents.get(documentPath);
        if (document == null) {
            document = new DocumentReference();
            documents.put(documentPath, document);
        }
        return document;
    }
}
