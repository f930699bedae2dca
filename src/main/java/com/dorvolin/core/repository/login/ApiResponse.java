/*
 * Envelope with a status code and a message beside data, whose type each call fixes.
 */
package com.dorvolin.core.repository.login;

/** The body every accounts and banner call answers with. */
public class ApiResponse<T> {
    public int code;
    public String message;
    public T data;
}
