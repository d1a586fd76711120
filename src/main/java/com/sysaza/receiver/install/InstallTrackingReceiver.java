/*
 * Handles the Play Store install-referrer broadcast: the referrer extra is URL-decoded, split into
 * key/value pairs, turned into a flat JSON object with Gson and sent as a DownloadEventTask
 * through RequestManager. A null intent, another action or an empty referrer is ignored.
 */
package com.sysaza.receiver.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.RequestManager;
import com.sysaza.webservice.task.login.DownloadEventTask;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class InstallTrackingReceiver extends BroadcastReceiver {

    private HashMap<String, String> parseReferrerParams(String referrer) {
        HashMap<String, String> map = new HashMap<>();

        // Each pair is decoded again after the whole string was already decoded once. For example
        // a=1&b gives {"a":"1","b":""}; a later duplicate key replaces an earlier one, and in
        // a=1=2 only 1 is kept.
        String[] params = referrer.split("&");
        for (String param : params) {
            String[] keyValue = param.split("=");
            String key = null;
            String value = "";
            try {
                key = URLDecoder.decode(keyValue[0], "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            try {
                if (keyValue.length > 1) {
                    value = URLDecoder.decode(keyValue[1], "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            map.put(key, value);
        }
        return map;
    }

    private void sendReferrer(String referrer) {
        DownloadEventTask task = new DownloadEventTask(referrer);
        RequestManager.getInstance().enqueue(task, this);
    }

    private void handleReferrerIntent(Intent intent) {
        String encoded = intent.getStringExtra("referrer");
        if (StringUtils.isEmpty(encoded)) {
            return;
        }

        String referrer = "";
        try {
            // Decoding the whole extra first means an encoded %26 or %3D becomes a separator
            // before the split.
            referrer = URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        HashMap<String, String> map = parseReferrerParams(referrer);
        if (map != null) {
            String json = new Gson().toJson(map);
            sendReferrer(json);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !StringUtils.isEqualIgnoreCase(intent.getAction(), "com.android.vending.INSTALL_REFERRER")) {
            return;
        }
        handleReferrerIntent(intent);
    }
}
