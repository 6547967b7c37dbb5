/*
 * Declares the callback a view implements to show whether a bulk update runs.
 */
package io.wellenor.castpod.modules.autodownload;

public interface AutoDownloadContract {

    interface ProgressListener {

        void onResult(boolean running);
    }
}
