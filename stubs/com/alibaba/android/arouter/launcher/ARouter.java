// Stand-in for ARouter (com.alibaba.android.arouter.launcher): routes from manifest activities and META-INF/services providers.
package com.alibaba.android.arouter.launcher;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the @Route classes the app declares: the activities in its manifest, and the providers
 * named in META-INF/services/com.alibaba.android.arouter.facade.template.IProvider (one class a line).
 */
public class ARouter {

    private static final ARouter sInstance = new ARouter();
    private static Context sContext;

    private final Map<String, Class<?>> activities = new HashMap<>();
    private final List<Class<?>> providerClasses = new ArrayList<>();
    private final Map<Class<?>, IProvider> providers = new HashMap<>();

    /**
     * Hands out the instance even before init, unlike ARouter, whose getInstance throws until init
     * has run.
     */
    public static ARouter getInstance() {
        return sInstance;
    }

    public static synchronized void init(Application application) {
        sContext = application;
        sInstance.activities.clear();
        sInstance.providerClasses.clear();
        sInstance.providers.clear();
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (info.activities != null) {
                for (ActivityInfo activityInfo : info.activities) {
                    try {
                        Class<?> cls = Class.forName(activityInfo.name);
                        Route route = cls.getAnnotation(Route.class);
                        if (route != null) {
                            sInstance.activities.put(route.path(), cls);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
            Enumeration<URL> urls = ARouter.class.getClassLoader()
                    .getResources("META-INF/services/" + IProvider.class.getName());
            while (urls.hasMoreElements()) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(urls.nextElement().openStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        line = line.trim();
                        if (line.isEmpty() || line.startsWith("#")) {
                            continue;
                        }
                        try {
                            Class<?> cls = Class.forName(line);
                            if (cls.getAnnotation(Route.class) != null && !sInstance.providerClasses.contains(cls)) {
                                sInstance.providerClasses.add(cls);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Postcard build(String path) {
        // An empty or null path still gives a Postcard here, unlike ARouter, which throws for it.
        return new Postcard(path);
    }

    public synchronized Class<?> findActivity(String path) {
        return activities.get(path);
    }

    /** The provider registered for the service, made once and init'ed with the app; null when none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T navigation(Class<? extends T> service) {
        for (Class<?> cls : providerClasses) {
            if (!service.isAssignableFrom(cls)) {
                continue;
            }
            IProvider provider = providers.get(cls);
            if (provider == null) {
                try {
                    provider = (IProvider) cls.getDeclaredConstructor().newInstance();
                    provider.init(sContext);
                    providers.put(cls, provider);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
            return (T) provider;
        }
        return null;
    }
}
