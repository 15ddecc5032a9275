// Stand-in for Salto JustIN Mobile SDK (com.saltosystems.justinmobile.sdk.common.OpResult): lock
// operation result codes and the group (accepted / rejected) each belongs to.
package com.saltosystems.justinmobile.sdk.common;

public final class OpResult {
    public static final int AUTHORIZED_OPENING = 0x01;
    public static final int AUTHORIZED_OPENING_OFFICE_MODE = 0x02;
    public static final int REJECTED_NO_AUTHORIZATION = 0x40;
    public static final int REJECTED_EXPIRED_KEY = 0x41;

    public enum Group { ACCEPTED, REJECTED, UNKNOWN }

    private OpResult() {
    }

    public static Group getGroup(int opResult) {
        if (opResult > 0 && opResult < 0x40) return Group.ACCEPTED;
        if (opResult >= 0x40 && opResult < 0x80) return Group.REJECTED;
        return Group.UNKNOWN;
    }
}
