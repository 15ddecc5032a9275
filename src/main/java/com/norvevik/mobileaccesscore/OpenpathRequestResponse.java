/*
 * Carries the outcome of one request: status and int codes, an optional item reference, result,
 * description and tip texts in plain and localized form, and a link. toBundle packs these into an
 * Android Bundle for passing on.
 */
package com.norvevik.mobileaccesscore;

import android.os.Bundle;

public class OpenpathRequestResponse {
    public int requestId;
    public int statusCode;
    public int intCode;
    /**
     * Boxed so that an absent item can be null. toBundle then omits itemId, so readers should test
     * containsKey rather than rely on getInt returning 0.
     */
    public Integer itemId;
    public String itemType;
    public String result;
    public String localizedResult;
    public String description;
    public String localizedDescription;
    public String tip;
    public String localizedTip;
    public String moreInformationLink;

    public OpenpathRequestResponse(int requestId,
                                   int statusCode,
                                   int intCode,
                                   Integer itemId,
                                   String itemType,
                                   String result,
                                   String localizedResult,
                                   String description,
                                   String localizedDescription,
                                   String tip,
                                   String localizedTip,
                                   String moreInformationLink) {
        this.requestId = requestId;
        this.statusCode = statusCode;
        this.intCode = intCode;
        this.itemId = itemId;
        this.itemType = itemType;
        this.result = result;
        this.localizedResult = localizedResult;
        this.description = description;
        this.localizedDescription = localizedDescription;
        this.tip = tip;
        this.localizedTip = localizedTip;
        this.moreInformationLink = moreInformationLink;
    }

    public Bundle toBundle() {
        Bundle result = new Bundle();
        result.putInt("requestId", this.requestId);
        // The status code goes under "status", not "statusCode", so receivers must read it by that
        // key.
        result.putInt("status", this.statusCode);
        result.putInt("intCode", this.intCode);
        if (this.itemId != null) {
            result.putInt("itemId", this.itemId);
        }
        // String values are put even when null, so these keys are always present, possibly with
        // null values.
        result.putString("itemType", this.itemType);
        result.putString("result", this.result);
        result.putString("localizedResult", this.localizedResult);
        result.putString("description", this.description);
        result.putString("localizedDescription", this.localizedDescription);
        result.putString("tip", this.tip);
        result.putString("localizedTip", this.localizedTip);
        result.putString("moreInformationLink", this.moreInformationLink);
        return result;
    }
}
