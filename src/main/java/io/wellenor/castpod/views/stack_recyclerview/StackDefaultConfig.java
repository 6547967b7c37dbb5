package io.wellenor.castpod.views.stack_recyclerview;

/**
 * Defaults for a StackLayoutManager.
 */
public class StackDefaultConfig {

    /**
     * Share of a card's length left showing before the next card covers it, used while no fixed
     * stack offset is set.
     */
    public float stackOffsetRatio = 0.3f;
}
