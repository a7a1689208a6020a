// Stand-in for Cloud Firestore (com.google.firebase.firestore.remote.GrpcMetadataProvider): the request metadata a client would send; the in-memory store sends none.
package com.google.firebase.firestore.remote;

import java.util.Map;

public interface GrpcMetadataProvider {
    void updateMetadata(Map<String, String> metadata);
}
