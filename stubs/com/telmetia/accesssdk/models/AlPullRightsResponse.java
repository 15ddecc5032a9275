// Stands in for the Telmetia Access SDK (not served by any registry); written from its callers.
package com.telmetia.accesssdk.models;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The user's rights.
 */
public class AlPullRightsResponse implements Serializable {
    private AlRight[] rights;

    public AlPullRightsResponse() {
    }

    public AlPullRightsResponse(AlRight[] rights) {
        this.rights = rights;
    }

    public AlRight[] getRights() {
        return rights;
    }

    @Override
    public String toString() {
        return "AlPullRightsResponse{rights=" + Arrays.toString(rights) + "}";
    }
}
