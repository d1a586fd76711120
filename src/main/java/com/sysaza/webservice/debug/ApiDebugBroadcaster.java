/*
 * Sends one debug record, converted to a JSON string, as an extra in a broadcast Intent with a
 * fixed action.
 */
package com.sysaza.webservice.debug;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;

public class ApiDebugBroadcaster {

    /**
     * 廣播API
     *
     * @param context 傳入 Context
     * @param data    傳入 apiDebugDataEntity
     */
    public static void sendDebugData(Context context, APIDebugDataEntity data) {
        Intent intent = new Intent();
        intent.setAction("ACTION_SUNFUN_API_DEBUG_TOOL_DATA");
        intent.putExtra("INPUT_STRING_API_DEBUG_DATA_JSON", new Gson().toJson(data));
        // Setting the component makes the broadcast explicit, so only that receiver class in that
        // package receives it, and nothing is delivered if that package is not installed.
        intent.setComponent(new ComponentName("com.sunfun.installappwidget",
                           "com.sunfun.installappwidget.helper.BroadcastReceiverHelper"));
        context.sendBroadcast(intent);
    }
}
