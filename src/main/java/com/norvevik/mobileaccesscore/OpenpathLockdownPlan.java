package com.norvevik.mobileaccesscore;

import java.util.Date;

public class OpenpathLockdownPlan {
    public int id;
    public String name;
    public String opal;
    public int ordinal;
    public boolean isActive;
    public Date activeUntil;
    public Date stateChangedAt;
    public boolean canTrigger;
    public boolean canRevert;

    public OpenpathLockdownPlan(int id, String name, String opal, int ordinal, boolean isActive,
            Date activeUntil, Date stateChangedAt, boolean canTrigger, boolean canRevert) {
        this.id = id;
        this.name = name;
        this.opal = opal;
        this.ordinal = ordinal;
        this.isActive = isActive;
        this.activeUntil = activeUntil;
        this.stateChangedAt = stateChangedAt;
        this.canTrigger = canTrigger;
        this.canRevert = canRevert;
    }
}
