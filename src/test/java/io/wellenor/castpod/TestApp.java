package io.wellenor.castpod;

import com.facebook.soloader.SoLoader;

/**
 * Host-side start for Robolectric: Fresco's SoLoader finds no native library folder here, so it
 * runs in test mode before the real App starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
