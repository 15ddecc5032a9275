// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

public class PutLogEventsResult {
    private final String nextSequenceToken;

    public PutLogEventsResult(String nextSequenceToken) {
        this.nextSequenceToken = nextSequenceToken;
    }

    public String getNextSequenceToken() {
        return nextSequenceToken;
    }
}
