/*
 * On any broadcast, whatever the intent's action, posts a NET_STATUS_CHANGE message with empty
 * text on the default EventBus, where SocketServer reacts by calling reconnect.
 */
package com.valnoza.driverclient.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valnoza.driverclient.base.Constant;
import com.valnoza.driverclient.entity.bus.BusMessage;

import org.greenrobot.eventbus.EventBus;

/**
 * 监听网络状态
 */

public class NetBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventBus.getDefault().post(new BusMessage(Constant.NET_STATUS_CHANGE, ""));
    }
}
