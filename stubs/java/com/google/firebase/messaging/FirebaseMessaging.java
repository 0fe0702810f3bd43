// Stand-in for Firebase Cloud Messaging (a push service whose server cannot be had here): only what the app calls.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** Hands out one registration token, made on the device the first time it is asked for. */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public synchronized Task<String> getToken() {
        if (token == null) {
            // Made anew each process, whereas Firebase keeps the token across restarts.
            token = UUID.randomUUID().toString();
        }
        return Tasks.forResult(token);
    }
}
