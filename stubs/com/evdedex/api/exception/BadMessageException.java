// Stand-in for the chat SDK's malformed-message error (com.evdedex.api.exception.BadMessageException).
package com.evdedex.api.exception;

public class BadMessageException extends Exception {

    public BadMessageException(String message) {
        super(message);
    }
}
