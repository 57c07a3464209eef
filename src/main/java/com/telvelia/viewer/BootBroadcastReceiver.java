/*
 * On any broadcast, reads the ToggleOnOff flag (false when unset) from the Auto_Start preferences
 * and, if true, starts PageViewActivity; FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
 * context has no task.
 */
package com.telvelia.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPreferencesAutoStart = context.getSharedPreferences("Auto_Start", 0); 
        boolean autoStartFlag = sharedPreferencesAutoStart.getBoolean("ToggleOnOff", false);
        if ( autoStartFlag ) {
            Intent runLoginIntent = new Intent(context, PageViewActivity.class);
            runLoginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(runLoginIntent);
        }
        
    }

}
