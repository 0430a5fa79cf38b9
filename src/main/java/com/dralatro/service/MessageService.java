/*
 * BusinessManager.init runs before its onStart, and the receiver is registered only after onStart,
 * so no network callback reaches BusinessManager before it has started; onDestroy undoes this in
 * reverse, unregistering first and stopping after.
 */
package com.dralatro.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.sdk.im.cache.CacheManager;

/**
 * 聊天服务：初始化 BusinessManager（数据库）和 CacheManager，连接聊天服务器，
 * 网络断开、恢复时通知 BusinessManager
 */
public class MessageService extends Service
{

    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at once;
            // without this check onCreate would be followed by an extra connect or disconnect
            // call.
            if (isInitialStickyBroadcast())
            {
                return; // 注册时收到的当前状态，不是变化
            }
            NetworkInfo info =
                ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // No active network, or one that is still connecting, is reported as a disconnect.
            if (info != null && info.isConnected())
            {
                BusinessManager.getInst().onNetworkConnect();
            }
            else
            {
                BusinessManager.getInst().onNetworkDisconnect();
            }
        }
    };

    @Override
    public void onCreate()
    {
        super.onCreate();
        BusinessManager.getInst().init(this);
        CacheManager.getInst().init(this);
        BusinessManager.getInst().onStart();
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(networkReceiver);
        BusinessManager.getInst().onStop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means the service can be started but not bound.
        return null;
    }
}
