package io.wellenor.castpod;

import android.app.Application;

import com.activeandroid.ActiveAndroid;
import com.facebook.drawee.backends.pipeline.Fresco;

import io.wellenor.castpod.data.analytics.AnalyticsDispatcher;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.util.Prefs;

/**
 * The application: sets up preferences, the database, image loading and analytics before any
 * screen starts, and serves string resources to code that holds no context.
 */
public class App extends Application {
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Prefs.init(this);
        ActiveAndroid.initialize(this);
        Fresco.initialize(this);
        AnalyticsRepository.getInstance().setTracker(new AnalyticsDispatcher()).init(this);
    }

    public static String getStringResource(int resId) {
        return instance.getString(resId);
    }
}
