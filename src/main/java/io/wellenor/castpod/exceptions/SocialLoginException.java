/*
 * Coded exception for social sign-in failures; the wrappers here use code 1 for Google and code 2
 * for Facebook.
 */
package io.wellenor.castpod.exceptions;

public class SocialLoginException extends BaseAppException {
    public SocialLoginException(int code) {
        super(code);
    }
}
