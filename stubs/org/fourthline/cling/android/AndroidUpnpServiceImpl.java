// Stand-in for Cling (UPnP/DLNA casting): the Android service the app binds to. No device answers a search here, so none is ever found, and actions fail.
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.controlpoint.ActionCallback;
import org.fourthline.cling.controlpoint.ControlPoint;
import org.fourthline.cling.registry.Registry;
import org.fourthline.cling.registry.RegistryListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AndroidUpnpServiceImpl extends Service {

    private final List<RegistryListener> listeners = new CopyOnWriteArrayList<>();

    private final Registry registry = new Registry() {
        @Override
        public void addListener(RegistryListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removeListener(RegistryListener listener) {
            listeners.remove(listener);
        }
    };

    private final ControlPoint controlPoint = new ControlPoint() {
        @Override
        public void search() {
            // no device answers
        }

        @Override
        public void execute(ActionCallback callback) {
            callback.setControlPoint(this);
            new Thread(callback, "upnp-action").start();
        }
    };

    /** The binder the app receives: it is the AndroidUpnpService. */
    public class Binder extends android.os.Binder implements AndroidUpnpService {
        @Override
        public ControlPoint getControlPoint() {
            return controlPoint;
        }

        @Override
        public Registry getRegistry() {
            return registry;
        }
    }

    private final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        listeners.clear();
        super.onDestroy();
    }
}
