/*
 * Single-method callback that accepts one value of type T.
 */
package io.wellenor.castpod.data.media.interfaces;

public interface Receiver<T> {

    void accept(T value);
}
