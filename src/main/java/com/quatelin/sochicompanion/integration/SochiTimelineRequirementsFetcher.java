/*
 * Looks up the hosting application's SochiTimelineRequirements from an activity by casting its
 * Application to SochiTimelineRequirements.Provider.
 */
package com.quatelin.sochicompanion.integration;

import android.app.Activity;

public class SochiTimelineRequirementsFetcher {

    public static SochiTimelineRequirements getSochiTimelineRequirements(Activity activity) {
        // Fails fast with IllegalStateException when the Application does not implement Provider,
        // rather than letting the cast below throw ClassCastException.
        if (!(activity.getApplication() instanceof SochiTimelineRequirements.Provider)) {
            throw new IllegalStateException("Hosting application needs to " +
                    "implement SochiTimelineRequirements.Provider, returning a custom implementation " +
                    "of SochiTimelineRequirements for integration");
        }

        SochiTimelineRequirements.Provider requirementsProvider = (SochiTimelineRequirements.Provider) activity.getApplication();
        return requirementsProvider.getSochiTimelineRequirements();
    }

}
