/*
 * One in-memory flag with a getter and a setter. It is not persisted, so each new process starts
 * with it set.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

/**
 * Whether the New styles list should scroll to the applied style when its styles load. It starts
 * set, so the list opens at the applied style once per run.
 */
public final class StyleScrollState {

    public static final StyleScrollState INSTANCE = new StyleScrollState();

    private boolean needScroll = true;

    private StyleScrollState() {
    }

    public boolean needScroll() {
        return needScroll;
    }

    public void setNeedScroll(boolean needScroll) {
        this.needScroll = needScroll;
    }
}
