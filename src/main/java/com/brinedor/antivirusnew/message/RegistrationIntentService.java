/*
 * Registers this device for push delivery. Each start gets an Instance ID token for the sender id
 * in resources, posts it with device details to a registration server and subscribes it to each
 * listed topic. After that it sets the sentTokenToServer preference to true and sends a local
 * registrationComplete broadcast. If any step throws, the preference is set to false instead and
 * no broadcast is sent. As with any IntentService, queued starts run one after another on a single
 * worker thread.
 */
package com.brinedor.antivirusnew.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.brinedor.antivirusnew.utils.LogUtils2;
import com.brinedor.antivirusnew.utils.PrefUtils;
import com.brinedor.antivirusnew.utils.ScreenUtils2;
import com.brinedor.security.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class RegistrationIntentService extends IntentService {

    /**
     * Holds the latest token; written inside run and passed on to the server call and the topic
     * subscription.
     */
    private String token = "";

    /**
     * Each entry is subscribed as /topics/<name>, so the device joins /topics/global.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        // Names the worker thread.
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        try {
            // The work runs synchronously on the service's worker thread. Failures inside run()
            // are printed and rethrown, so the catch below clears the stored flag.
            new Runnable() {
                @Override
                public void run() {
                    try {
                        InstanceID instanceID = InstanceID
                                .getInstance(RegistrationIntentService.this);
                        // getToken does network work, which is allowed here because onHandleIntent
                        // runs off the main thread.
                        token = instanceID.getToken(
                                getString(R.string.gcm_defaultSenderId),
                                "GCM", null);
                        Log.i("aaa", "Token received");

                        // A failed POST from sendTokenToServer or an IOException from
                        // subscribeTopics skips both the flag and the broadcast.
                        sendTokenToServer(token);

                        // Subscribe to topic channels
                        subscribeTopics(token);

                        // Remember that the token has been sent to the server.
                        sharedPreferences.edit()
                                .putBoolean("sentTokenToServer", true).apply();

                        // Notify UI that registration has completed.
                        Intent registrationComplete = new Intent(
                                "registrationComplete");
                        LocalBroadcastManager.getInstance(
                                RegistrationIntentService.this).sendBroadcast(
                                registrationComplete);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        // Wrapping in RuntimeException lets checked exceptions such as IOException
                        // leave run, which cannot declare them.
                        throw new RuntimeException(e);
                    }
                }
            }.run();
        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
            // A false flag records that the server may not hold the current token.
            sharedPreferences.edit()
                    .putBoolean("sentTokenToServer", false).apply();
        }
    }

    /**
     * Sends the registration token together with device details to the
     * push registration server.
     *
     * @param token The new token.
     */
    private void sendTokenToServer(String token) {

        Context context = getApplicationContext();

        String url = "";
        // Country code cn selects the first registration host and any other value selects the
        // second; the comparison ignores case.
        if (ScreenUtils2.getCountryCode().equalsIgnoreCase("cn")) {
            url = "https://regist.china.example/pushregist/";
        } else {
            url = "https://regist.global.example/pushregist/";
        }
        HttpPost httpPost = new HttpPost(url);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        pairs.add(new BasicNameValuePair("os", "android"));

        // The device id is worked out once and then cached: a stored id wins, then the advertising
        // id, then a generated one. Example: with nothing stored and the advertising id lookup
        // throwing, getUniqueId supplies the id, and it is saved so later registrations send the
        // same fotouuid.
        String uuid = PrefUtils.getString("deviceUniqueID",
                "");
        if (TextUtils.isEmpty(uuid)) {
            try {
                AdvertisingIdClient.AdInfo adInfo = AdvertisingIdClient
                        .getAdvertisingIdInfo(context);
                uuid = adInfo.getId();
            } catch (Exception e) {
                uuid = ScreenUtils2.getUniqueId();
            }
        }
        // Covers a null or empty advertising id that was returned without an exception.
        if (TextUtils.isEmpty(uuid)) {
            uuid = ScreenUtils2.getUniqueId();
        }
        // Saved before the request, so the id persists even if the POST fails.
        PrefUtils.putString("deviceUniqueID", uuid);
        pairs.add(new BasicNameValuePair("fotouuid", uuid));

        pairs.add(new BasicNameValuePair("appid", context.getPackageName()));
        pairs.add(new BasicNameValuePair("ver", ScreenUtils2.getVersionName(context)));
        pairs.add(new BasicNameValuePair("vernum", ScreenUtils2
                .getVersionCode(context)));

        pairs.add(new BasicNameValuePair("osver", android.os.Build.VERSION.RELEASE));

        pairs.add(new BasicNameValuePair("countrycode", ScreenUtils2.getCountryCode()));
        pairs.add(new BasicNameValuePair("prelang", ScreenUtils2.getLanguage()));

        pairs.add(new BasicNameValuePair("devicetype", android.os.Build.DEVICE));
        pairs.add(new BasicNameValuePair("deviceName", android.os.Build.MODEL));
        pairs.add(new BasicNameValuePair("screenWidth", String.valueOf(ScreenUtils2
                .getScreenWidth(context))));
        pairs.add(new BasicNameValuePair("screenHeight", String.valueOf(ScreenUtils2
                .getScreenHeight(context))));

        // token here is the parameter, which run fills from getToken.
        pairs.add(new BasicNameValuePair("deviceToken", token));

        try {
            // Form fields are URL-encoded as UTF-8, so values with non-ASCII characters, such as
            // some device model names, are sent intact.
            HttpEntity entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);// 设置编码
            httpPost.setEntity(entity);
            // Execute HTTP Post Request
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);

            // Only bodies of status 200 responses are logged. Other statuses and network errors
            // are passed to the caller, and no retry is made here.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity resEntity = response.getEntity(); // 获取返回内容
                LogUtils2.log("aaa", "result:" + EntityUtils.toString(resEntity)); // 打印内容
            } else {
                throw new IOException("Registration status "
                        + response.getStatusLine().getStatusCode());
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown unchecked so the catch in onHandleIntent sees the failure and clears the
            // sent flag.
            throw new RuntimeException(e);
        }


    }

    /**
     * Subscribes the token to each topic in topics.
     *
     * @param token GCM token
     * @throws IOException if subscribing fails
     */
    private void subscribeTopics(String token) throws IOException {
        GcmPubSub pubSub = GcmPubSub.getInstance(this);
        for (String topic : topics) {
            // A failure on any topic throws IOException out of the loop, so later topics stay
            // unsubscribed.
            pubSub.subscribe(token, "/topics/" + topic, null);
        }
    }
}
