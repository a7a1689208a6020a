// Stand-in for Firebase Realtime Database (com.google.firebase.database.connection.PersistentConnectionImpl): the connection's record of requests that failed.
package com.google.firebase.database.connection;

import java.util.HashMap;
import java.util.Map;

public class PersistentConnectionImpl {
    /** The failure of each request, by request id. */
    public final Map<Long, Exception> failedRequests = new HashMap<>();

    /** Records that the request with this id failed. */
    public static void recordFailedRequest(PersistentConnectionImpl connection, long requestId, Exception e) {
        synchronized (connection.failedRequests) {
            connection.failedRequests.put(requestId, e);
        }
    }
}
