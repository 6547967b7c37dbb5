/*
 * Checked exception that carries a plain text message describing invalid data.
 */
package io.wellenor.castpod.exceptions;

public class InvalidDataException extends Exception {
    public InvalidDataException(String text) {
        super(text);
    }
}
