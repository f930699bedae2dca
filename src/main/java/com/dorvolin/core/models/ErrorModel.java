/*
 * Both values are fixed at construction, and the fragments show getMessage as their tappable error
 * text.
 */
package com.dorvolin.core.models;

/** A failed request: a code and the message to show. */
public class ErrorModel {
    private final String code;
    private final String message;

    public ErrorModel(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
