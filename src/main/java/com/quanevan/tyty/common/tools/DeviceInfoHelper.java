package com.quanevan.tyty.common.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the app's activities to tell when the app as a whole goes to the background and comes
 * back, and tells the registered listeners; also reports whether the device is charging.
 */
public class DeviceInfoHelper implements Application.ActivityLifecycleCallbacks {

    private final List<ServiceCallback.LifecycleListener> listeners = new ArrayList<>();
    private int startedActivities;

    public static DeviceInfoHelper create() {
        return new DeviceInfoHelper();
    }

    public synchronized void register(ServiceCallback.LifecycleListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregister(ServiceCallback.LifecycleListener listener) {
        listeners.remove(listener);
    }

    public boolean isInForeground() {
        return startedActivities > 0;
    }

    /**
     * Whether the device is plugged in and charging or full.
     */
    public boolean isCharging() {
        Context context = AppBootstrap.appContext;
        if (context == null) {
            return false;
        }
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int status = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ == 0) {
            for (ServiceCallback.LifecycleListener listener : snapshot()) {
                listener.resume();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0 && --startedActivities == 0) {
            for (ServiceCallback.LifecycleListener listener : snapshot()) {
                listener.stop();
            }
        }
    }

    private synchronized List<ServiceCallback.LifecycleListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
