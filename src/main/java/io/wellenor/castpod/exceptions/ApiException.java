/*
 * Application exception for API failures, carrying an integer code that BaseAppException turns
 * into a message.
 */
package io.wellenor.castpod.exceptions;

public class ApiException extends BaseAppException {
    public ApiException(int code) {
        super(code);
    }
}
