/*
 * Exposes a selected flag that callers set and read back.
 */
package io.wellenor.castpod.callbacks;

public interface Selectable {
    void setIsSelected(boolean selected);
    boolean getIsSelected();
}
