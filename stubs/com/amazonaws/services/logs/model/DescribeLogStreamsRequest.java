// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

public class DescribeLogStreamsRequest {
    private final String logGroupName;
    private String logStreamNamePrefix;

    public DescribeLogStreamsRequest(String logGroupName) {
        this.logGroupName = logGroupName;
    }

    public DescribeLogStreamsRequest withLogStreamNamePrefix(String prefix) {
        this.logStreamNamePrefix = prefix;
        return this;
    }

    public String getLogGroupName() {
        return logGroupName;
    }

    public String getLogStreamNamePrefix() {
        return logStreamNamePrefix;
    }
}
