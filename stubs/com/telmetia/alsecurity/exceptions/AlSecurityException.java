// Stand-in for the Telmetia security library (com.telmetia.alsecurity), not served by any registry.
package com.telmetia.alsecurity.exceptions;

/**
 * A secure storage operation failed.
 */
public class AlSecurityException extends Exception {
    public AlSecurityException(String message) {
        super(message);
    }

    public AlSecurityException(String message, Throwable cause) {
        super(message, cause);
    }
}
