// Stand-in for Salto JustIN Mobile SDK (com.saltosystems.justinmobile.sdk.model.Result): what a lock
// answered to an opening (operation result code and the audit trail it recorded).
package com.saltosystems.justinmobile.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class Result {
    private final int opResult;
    private final List<String> auditTrailEvents;

    public Result(int opResult, List<String> auditTrailEvents) {
        this.opResult = opResult;
        this.auditTrailEvents = auditTrailEvents != null ? auditTrailEvents : new ArrayList<String>();
    }

    public int getOpResult() {
        return opResult;
    }

    public List<String> getAuditTrailEvents() {
        return auditTrailEvents;
    }

    @Override
    public String toString() {
        return "Result{opResult=" + opResult + ", auditTrailEvents=" + auditTrailEvents + "}";
    }
}
