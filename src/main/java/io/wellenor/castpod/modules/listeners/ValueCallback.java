/*
 * Generic single-method callback that receives one value of type T.
 */
package io.wellenor.castpod.modules.listeners;

public interface ValueCallback<T> {
    public void onValue(T value);
}
