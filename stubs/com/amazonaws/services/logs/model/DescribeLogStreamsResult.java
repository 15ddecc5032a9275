// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

import java.util.List;

public class DescribeLogStreamsResult {
    private final List<LogStream> logStreams;
    private final String nextToken;

    public DescribeLogStreamsResult(List<LogStream> logStreams, String nextToken) {
        this.logStreams = logStreams;
        this.nextToken = nextToken;
    }

    public List<LogStream> getLogStreams() {
        return logStreams;
    }

    public String getNextToken() {
        return nextToken;
    }
}
