package com.dallanex.kastlesdk.services.api.model;

import com.dallanex.kastlesdk.enums.TelmetiaLockStatus;

/**
 * The unlock status of one reader during the current session. Two entries are equal when they
 * are for the same reader.
 */
public class KSTempUnlocked {
    private int readerId;
    private TelmetiaLockStatus status;
    private long time;

    public int getReaderId() {
        return readerId;
    }

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public TelmetiaLockStatus getStatus() {
        return status;
    }

    public void setStatus(TelmetiaLockStatus status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof KSTempUnlocked)) return false;
        return readerId == ((KSTempUnlocked) o).readerId;
    }

    @Override
    public int hashCode() {
        return readerId;
    }
}
