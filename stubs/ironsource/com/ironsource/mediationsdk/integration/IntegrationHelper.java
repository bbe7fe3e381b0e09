/* Stand-in for the IronSource ad SDK's integration check (see IronSource): nothing to check. */
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {

    /**
     * Empty here, whereas the real method logs an integration report.
     */
    public static void validateIntegration(Activity activity) {
    }
}
