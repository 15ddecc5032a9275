// Stand-in for the AWS SDK for Android (com.amazonaws), which is not on the class path: only the members the Openpath SDK calls.
package com.amazonaws.util;

import java.nio.charset.Charset;

public class StringUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");
}
