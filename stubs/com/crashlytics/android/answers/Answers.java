/*
 * Stand-in for Crashlytics/Fabric Answers (not served by any registry): events are kept in
 * memory, in the order logged, and written to the log.
 */
package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Answers {
    private static final Answers instance = new Answers();
    public final List<AnswersEvent> events = new ArrayList<>();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
        log(event);
    }

    public void logPurchase(PurchaseEvent event) {
        log(event);
    }

    private void log(AnswersEvent event) {
        events.add(event);
        Log.i("Answers", event.name + " " + event.attributes);
    }
}
