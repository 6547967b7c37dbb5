package io.wellenor.parallaxlayerlayout;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reads the device tilt from the accelerometer while registered and passes it to its
 * ParallaxLayerLayout. The tilt is taken from how the device was held when registered.
 */
public class ParallaxTranslationUpdater implements SensorEventListener {

    /**
     * Change of gravity along an axis, in m/s^2, that gives full tilt.
     */
    private static final float FULL_TILT = SensorManager.GRAVITY_EARTH / 2;
    /**
     * Weight of a new reading, to smooth out sensor noise.
     */
    private static final float SMOOTHING = 0.2f;

    private final SensorManager sensorManager;
    private ParallaxLayerLayout layout;

    private boolean hasReference;
    private float referenceX;
    private float referenceY;
    private float tiltX;
    private float tiltY;

    public ParallaxTranslationUpdater(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    void setLayout(ParallaxLayerLayout layout) {
        this.layout = layout;
    }

    /**
     * Starts following the tilt; does nothing on a device without an accelerometer.
     */
    public void register() {
        if (sensorManager == null) {
            return;
        }
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            hasReference = false;
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void unregister() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        if (!hasReference) {
            referenceX = x;
            referenceY = y;
            tiltX = 0;
            tiltY = 0;
            hasReference = true;
        }
        // Tilting right lowers x, tilting the top away lowers y; the layers follow the tilt.
        tiltX += SMOOTHING * (clamp((referenceX - x) / FULL_TILT) - tiltX);
        tiltY += SMOOTHING * (clamp((y - referenceY) / FULL_TILT) - tiltY);
        if (layout != null) {
            layout.updateTranslations(tiltX, tiltY);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private static float clamp(float value) {
        return Math.max(-1f, Math.min(1f, value));
    }
}
