/*
 * Keeps a list of consumed order ids as a Gson JSON array in its own private preferences file,
 * loading it once into memory and rewriting the whole list on each save. The shared instance takes
 * its context from AppPreferences, so that context must be set before the first getInstance call.
 */
package com.sysaza.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ConsumedOrderStore {
    private static ConsumedOrderStore instance;

    private SharedPreferences preferences;
    private String orderIdsKey = "SHARED_PREFERENCES_STRING_CONSUME_VIP_ORDER_ID_LIST_JSON";
    private List<String> orderIds;

    public static ConsumedOrderStore getInstance() {
        if (instance == null) {
            instance = new ConsumedOrderStore(AppPreferences.getInstance().getContext());
        }
        return instance;
    }

    public ConsumedOrderStore(Context context) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("SHARED_PREFERENCES_FILE_GOOGLE_PLAY_PURCHASES_MANAGER", Context.MODE_PRIVATE);
        }
    }

    public List<String> getConsumedOrderIds() {
        // Gson returns null for an empty or missing string, which is replaced by a new empty list;
        // the same cached list object is returned each time, so changes made to it stay in memory
        // until setConsumedOrderIds saves them.
        if (orderIds == null) {
            String json = preferences.getString(orderIdsKey, "");
            Type type = new TypeToken<List<String>>() {
            }.getType();
            orderIds = new Gson().fromJson(json, type);
            if (orderIds == null) {
                orderIds = new ArrayList<>();
            }
        }
        return orderIds;
    }

    public void setConsumedOrderIds(List<String> orderIds) {
        // Replaces the cache with the caller's list object and commits its JSON synchronously.
        this.orderIds = orderIds;
        String json = new Gson().toJson(orderIds);
        preferences.edit()
                .putString(orderIdsKey, json)
                .commit();
    }
}
