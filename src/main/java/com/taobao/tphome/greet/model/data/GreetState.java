package com.taobao.tphome.greet.model.data;

/**
 * What the welcome flow decided for this user: whether the user's city is a pilot city, whether
 * the install channel is marked, and whether messaging (IM) is switched off.
 */
public class GreetState {
    /** Before anything is known, or when the lookups fail: no pilot city, not marked, IM off. */
    public static final GreetState DEFAULT = new GreetState(false, false, true);

    public final boolean isPilotCity;
    public final boolean marked;
    public final boolean imSwitchOff;

    public GreetState(boolean isPilotCity, boolean marked, boolean imSwitchOff) {
        this.isPilotCity = isPilotCity;
        this.marked = marked;
        this.imSwitchOff = imSwitchOff;
    }
}
