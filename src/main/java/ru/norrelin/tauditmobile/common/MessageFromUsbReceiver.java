/*
 * A broadcast receiver whose onReceive takes no action on any intent it receives.
 */
package ru.norrelin.tauditmobile.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MessageFromUsbReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
