package com.quanoto.app.homemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Runs the services the app starts and binds, as the platform would (Robolectric only records the requests). */
public class Services {

    private final Map<String, Service> mRunning = new HashMap<>();
    private int mStartId;

    /** Lets the app bind the service: it is created and its binder handed to whoever binds it. */
    public <T extends Service> T bindable(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        T service = Robolectric.buildService(type).create().get();
        mRunning.put(type.getName(), service);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
                service.onBind(new Intent(app, type)));
        return service;
    }

    /** Destroys the services, as the platform does when the app's process ends. */
    public void destroyAll() {
        for (Service service : mRunning.values()) {
            service.onDestroy();
        }
        mRunning.clear();
    }

    /** Hands each service start the app has asked for to its service (created on its first start). */
    @SuppressWarnings("unchecked")
    public void runStarted() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            Service service = mRunning.get(name);
            if (service == null) {
                service = Robolectric.buildService((Class<Service>) Class.forName(name), intent).create().get();
                mRunning.put(name, service);
            }
            service.onStartCommand(intent, 0, ++mStartId);
        }
    }
}
