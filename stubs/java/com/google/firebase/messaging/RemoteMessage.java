// Stand-in for Firebase Cloud Messaging (a push service whose server cannot be had here): only what the app calls.
package com.google.firebase.messaging;

import android.os.Bundle;

/** A message whose notification part is the extras "title" and "body". */
public class RemoteMessage {
    private final Bundle extras;

    public RemoteMessage(Bundle extras) {
        this.extras = extras;
    }

    /** Null when the message has neither a title nor a body. */
    public Notification getNotification() {
        if (extras == null || (extras.getString("title") == null && extras.getString("body") == null)) {
            return null;
        }
        return new Notification(extras.getString("title"), extras.getString("body"));
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
