// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

import java.util.List;

public class DescribeLogStreamsResult {
    private final List<LogStream> logStreams;

    public DescribeLogStreamsResult(List<LogStream> logStreams) {
        this.logStreams = logStreams;
    }

    public List<LogStream> getLogStreams() {
        return logStreams;
    }
}
