/*
 * Defines the rewind and fast-forward step choices, each pairing a localized label with a length
 * in seconds. `getLabels` returns the labels in declaration order.
 */
package io.wellenor.castpod.data.enums;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;

import java.util.ArrayList;
import java.util.List;

public enum RewindType {

    /**
     * Labels are looked up through `App` when the enum class initializes, so the app's resources
     * must be reachable before first use.
     */
    SEC_10(App.getStringResource(R.string.rewind_sec_10), 10L),
    SEC_20(App.getStringResource(R.string.rewind_sec_20), 20L),
    SEC_30(App.getStringResource(R.string.rewind_sec_30), 30L),
    MIN_1(App.getStringResource(R.string.rewind_min_1), 60L),
    MIN_2(App.getStringResource(R.string.rewind_min_2), 120L);


    private String label;
    private long seconds;

    RewindType(String label, long seconds) {
        this.label = label;
        this.seconds = seconds;
    }

    public static List<String> getLabels() {

        List<String> labels = new ArrayList<>(RewindType.values().length);

        for (RewindType rewindType : RewindType.values()) {
            labels.add(rewindType.getLabel());
        }

        return labels;
    }

    public long getSeconds() {
        return seconds;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Values of 60 seconds or more are shown as whole minutes and smaller ones as seconds: `MIN_2`
     * (120) gives "2" and `SEC_30` gives "30".
     */
    public String getDisplayValue() {
        return(getSeconds() >= 60) ? String.valueOf((int)(getSeconds() / 60)) : String.valueOf(getSeconds());
    }
}
