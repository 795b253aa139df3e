package com.brinedor.adcommon;

import android.content.Context;

import com.brinedor.adcommon.entity.config.ConfigBean;
import com.google.gson.Gson;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad config from the network. Blocks, so it runs off the main thread.
 */
public class HttpGetConfig {

    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Returns the parsed config and keeps its JSON as the pref copy (Constants.AD_CONFIG), or
     * null when the request fails or the body is not a config with positions.
     */
    public ConfigBean doGet(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String json;
            try (InputStream in = connection.getInputStream()) {
                json = Utils.readAll(in);
            }
            ConfigBean bean = new Gson().fromJson(json, ConfigBean.class);
            if (bean == null || bean.getList() == null) {
                return null;
            }
            SharedPreferencesUitl.setSharedPreferencesString(context, Constants.AD_CONFIG, json);
            return bean;
        } catch (Exception e) {
            LogUtils.e("HttpGetConfig", "ad config not fetched: " + e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
