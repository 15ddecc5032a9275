// Stand-in for the Telmetia translation library (com.telmetia.altranslation), not served by any registry.
package com.telmetia.altranslation.utility;

/**
 * JSON conversion failed.
 */
public class AlTranslationComponentException extends Exception {
    public AlTranslationComponentException(String message, Throwable cause) {
        super(message, cause);
    }
}
