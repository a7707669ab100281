/*
 * Common contract: each parser turns a raw response string into a typed result.
 */
package com.lorranix.ejia.worker.parser;

public interface ResponseParser<T> {
    T getResponse(String response);
}
