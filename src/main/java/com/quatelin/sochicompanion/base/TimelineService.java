/*
 * Background IntentService named after its class; each delivered intent reaches onHandleIntent,
 * which does nothing.
 */
package com.quatelin.sochicompanion.base;

import android.app.IntentService;
import android.content.Intent;

public class TimelineService extends IntentService {
    public TimelineService() {
        super(TimelineService.class.getCanonicalName());
    }

    @Override
    protected void onHandleIntent(final Intent INTENT) {
    }
}
