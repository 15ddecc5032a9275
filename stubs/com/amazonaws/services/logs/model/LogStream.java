// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

public class LogStream {
    private final String logStreamName;

    public LogStream(String logStreamName) {
        this.logStreamName = logStreamName;
    }

    public String getLogStreamName() {
        return logStreamName;
    }
}
