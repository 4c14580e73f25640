/*
 * Holds one Intent, fixed at construction. getIntent returns that same object to whoever receives
 * the event.
 */
package mx.com.quavinex;

import android.content.Intent;

public class NotificationRecievedEvent {

    private final Intent intent;

    public NotificationRecievedEvent(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
