package com.brinedor.antivirusnew.message;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Re-runs registration whenever the Instance ID token changes, so the server and topic
 * subscriptions get the new token.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService
{

    /**
     * Called when the InstanceID token is updated; starts the registration
     * service to fetch the new token.
     */
    @Override
    public void onTokenRefresh()
    {
        // Fetch updated Instance ID token and notify our app's server.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);
    }
}
