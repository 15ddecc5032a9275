// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {
    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
