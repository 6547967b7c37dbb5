/*
 * Maps each playback speed to its multiplier, and `getSpeedNames` lists every multiplier as text
 * in declaration order, for example "0.5", "0.75", "1.0" and up to "2.5".
 */
package io.wellenor.castpod.data.enums;

import java.util.ArrayList;
import java.util.List;

public enum PlaybackSpeed {

    x0_5(0.5f),
    x0_75(0.75f),
    x1(1.f),
    x1_25(1.25f),
    x1_5(1.5f),
    x2(2f),
    x2_25(2.25f),
    x2_5(2.5f);

    private float speed;

    PlaybackSpeed(float speed) {
        this.speed = speed;
    }

    public static List<String> getSpeedNames() {
        List<String> names = new ArrayList<>(PlaybackSpeed.values().length);

        for (PlaybackSpeed speed : PlaybackSpeed.values()) {
            // `String.valueOf` on a float always keeps a decimal part, so `x1` yields "1.0" and
            // `x2` yields "2.0".
            names.add(String.valueOf(speed.getSpeed()));
        }

        return names;
    }

    public float getSpeed() {
        return speed;
    }
}
