// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.services.logs.model;

public class LogStream {
    private final String logStreamName;
    private final String uploadSequenceToken;

    public LogStream(String logStreamName, String uploadSequenceToken) {
        this.logStreamName = logStreamName;
        this.uploadSequenceToken = uploadSequenceToken;
    }

    public String getLogStreamName() {
        return logStreamName;
    }

    public String getUploadSequenceToken() {
        return uploadSequenceToken;
    }
}
