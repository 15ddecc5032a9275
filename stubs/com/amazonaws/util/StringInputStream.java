// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.util;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;

public class StringInputStream extends ByteArrayInputStream {
    private final String string;

    public StringInputStream(String s) throws UnsupportedEncodingException {
        super(s.getBytes("UTF-8"));
        this.string = s;
    }

    public String getString() {
        return string;
    }
}
