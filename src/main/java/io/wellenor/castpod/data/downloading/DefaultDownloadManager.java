/*
 * Downloads an episode's audio over HTTP into a local file on the io scheduler, and reports
 * progress, state changes and removals to registered listeners on the main thread. enqueueDownload
 * resolves the target file and uses its current length as the resume offset. It then subscribes to
 * the stream built by createDownloadObservable. The resulting Disposable is kept in a
 * CompositeDisposable and in a map keyed by episode id, which blocks duplicate downloads and lets
 * cancelDownload stop one. The shared DownloadQueueItem is updated by the observer callbacks and
 * saved through the episode DAO when the stream ends or is disposed.
 */
package io.wellenor.castpod.data.downloading;

import android.content.Context;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.models.DownloadQueueItem;
import io.wellenor.castpod.data.models.DownloadState;
import io.wellenor.castpod.data.models.Episode;
import io.wellenor.castpod.util.Logger;
import io.wellenor.castpod.util.NetworkUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Downloads episodes to local files and notifies registered listeners about progress and state changes.
 */
public class DefaultDownloadManager implements DownloadManager {

    private final String logTag = DefaultDownloadManager.class.getSimpleName();
    /**
     * Running downloads keyed by episode id. An entry is added once subscribed and removed when
     * the download ends or is disposed, and its presence makes a repeated enqueue a no-op.
     */
    private HashMap<Integer, Disposable> pendingDownloads;
    /**
     * Holds every running download, so disposeAll can stop them all at once and cancelDownload can
     * dispose a single one.
     */
    private CompositeDisposable disposables;
    /**
     * Receivers of state changes and removals. A copy-on-write set ignores duplicates and iterates
     * over a snapshot, so a listener may unregister itself while it is being notified.
     */
    private CopyOnWriteArraySet<DownloadStateListener> listeners;
    /**
     * Receivers of byte-level progress through onDownloadUpdated, kept apart from the state
     * listeners.
     */
    private CopyOnWriteArraySet<DownloadListener> callbacks;

    DefaultDownloadManager() {
    }

    /**
     * Downloading content from the URL, emitting the progress
     * and appending it to a local file
     *
     * @param episode   the target episode, whose audio link will be downloaded
     * @param target    the target file, where the bytes from stream will be saved
     * @param offset    the size of the already downloaded local part, used as the start of the requested range
     * @return {@link Observable} with remote content length and local length
     */
    private Observable<DownloadProgress> createDownloadObservable(final Episode episode, final File target, final long offset) {
        // The emitted remote length is the start of the body plus the length the server reports
        // for this response. With 1000000 bytes on disk, a 206 answer and 4000000 bytes reported,
        // the result is 5000000. A server that ignores the range answers 200 with the whole body,
        // which then starts at 0. If the server reports no length (-1), the value is one less.
        return Observable.create(new ObservableOnSubscribe<DownloadProgress>() {
            @Override
            public void subscribe(ObservableEmitter<DownloadProgress> emitter) throws Exception {
                URL download = null;
                HttpURLConnection httpUrlCon = null;
                InputStream is = null;
                BufferedInputStream buffin = null;
                BufferedOutputStream bufout = null;

                try {
                    download = new URL(episode.getAudioLink());
                    httpUrlCon = (HttpURLConnection) download.openConnection();

                    httpUrlCon.setInstanceFollowRedirects(true);
                    httpUrlCon.setReadTimeout(240000); // 4 min
                    httpUrlCon.setConnectTimeout(45000); // 45 sec

                    httpUrlCon.setRequestMethod("GET");

                    httpUrlCon.setRequestProperty("Accept-Encoding", "deflate");

                    httpUrlCon.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.3 Safari/537.36");
                    // The Range header asks for the rest of the file after the bytes already on
                    // disk; with offset 0 it asks for the whole body from the start.
                    httpUrlCon.setRequestProperty("Range", "bytes=" + offset + "-");

                    httpUrlCon.connect();
                    // getContentLength gives -1 when the length is unknown or does not fit an int.
                    // The value is replaced if a redirect is followed below.
                    long contentLength = httpUrlCon.getContentLength();

                    int rCode = httpUrlCon.getResponseCode();
                    Logger.log(logTag, "responseCode - " + rCode + "\nlocalFileSize - " + offset + "\ncontentLength - " + contentLength);
                    // The connection follows same-protocol redirects by itself, so 301, 302 or 303
                    // only arrive here when it does not, for example on a switch between http and
                    // https. A second request then goes to the Location target with the cookies it
                    // set and the same range, and from then on only its length and response code
                    // count.
                    boolean isRedirecting = rCode == 302 || rCode == 301 || rCode == 303;
                    if (isRedirecting) {
                        String newUrl = httpUrlCon.getHeaderField("Location");
                        String cookies = httpUrlCon.getHeaderField("Set-Cookie");
                        httpUrlCon.disconnect();
                        download = new URL(newUrl);
                        httpUrlCon = (HttpURLConnection) download.openConnection();

                        httpUrlCon.setRequestProperty("Cookie", cookies);
                        httpUrlCon.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                        httpUrlCon.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.3; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.3 Safari/537.36");
                        httpUrlCon.addRequestProperty("Referer", "google.com");
                        httpUrlCon.setRequestProperty("Range", "bytes=" + offset + "-");

                        httpUrlCon.connect();
                        contentLength = httpUrlCon.getContentLength();
                    }
                    // The response code of the last connection decides: 206 means the body
                    // continues at offset, and anything else is treated as the whole file.
                    long start = httpUrlCon.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? offset : 0;
                    contentLength += start;

                    is = httpUrlCon.getInputStream();

                    // 1 MB read buffer
                    buffin = new BufferedInputStream(is, 1024 * 1024);
                    // A partial answer is appended after the existing part, which relies on offset
                    // being equal to the file's current length. A whole body replaces the file.
                    bufout = new BufferedOutputStream(new FileOutputStream(target, start > 0));

                    byte[] buffer = new byte[1024 * 1024];

                    // Counts start at the existing length, so progress reports the total bytes on
                    // disk and not only the bytes of this response.
                    long cachedLength = start;
                    long localLength = start;

                    int count;

                    // The loop also stops when the subscriber is disposed, which is how
                    // cancelDownload halts the transfer. What was written stays on disk for a
                    // later resume.
                    while ((count = buffin.read(buffer, 0, buffer.length)) != -1 && !emitter.isDisposed()) {
                        bufout.write(buffer, 0, count);

                        cachedLength += count;
                        localLength += count;

                        if (cachedLength > 64 * 1024/* 64 KByte*/) {
                            cachedLength -= 64 * 1024;
                        }

                        // One progress event per read of up to 1 MB, carrying the expected total
                        // length and the bytes written so far.
                        emitter.onNext(new DownloadProgress(contentLength, localLength));
                    }
                    // Flushed before completing, so a failed write is reported as an error.
                    bufout.flush();
                    // final progress update
                    if (!emitter.isDisposed()) {
                        emitter.onNext(new DownloadProgress(contentLength, localLength));
                        // Completion is only signalled to a subscriber that is still listening.
                        emitter.onComplete();
                    }
                } catch (IOException e) {
                    // A disposed emitter gets no error; RxJava would otherwise pass it to its
                    // global error handler.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                } finally {
                    // Streams are closed before the connection is released. Streams that were
                    // never opened, because the failure came earlier, are still null here.
                    closeQuietly(is, buffin, bufout);
                    if (httpUrlCon != null)
                        httpUrlCon.disconnect();
                }
            }
        });
    }

    /**
     * Flushes each output stream before closing it and skips null entries, so it accepts streams
     * that were never opened. Failures are only printed.
     */
    private void closeQuietly(Closeable... closeables) {

        if (closeables != null) {
            for (Closeable closeable : closeables) {
                // Each one is closed on its own, so a failure on one still closes the rest.
                try {
                    if (closeable instanceof OutputStream) {
                        ((OutputStream) closeable).flush();
                    }
                    if (closeable != null) {
                        closeable.close();
                    }
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                }
            }
        }
    }

    /**
     * Created on first use. All access goes through this getter, so callers never see a null map.
     */
    private Map<Integer, Disposable> getPendingDownloads() {
        if(pendingDownloads == null)
        {
            pendingDownloads = new HashMap<>();
        }
        return pendingDownloads;
    }

    /**
     *
     * @param context the application context
     * @param episode the initiated episode, which needs to be download
     */
    @Override
    public void enqueueDownload(final Context context, final Episode episode) {
        // A download already running for the same episode id is left alone, so enqueueing twice
        // starts one transfer.
        if(getPendingDownloads().get(episode.getEpisodeId()) != null)
        {
            return;
        }
        // The existing file length is the resume offset. A file holding 1000000 bytes makes the
        // request ask for bytes 1000000 onward, and a missing file starts at 0.
        final File target = DownloadFileResolver.getDownloadFile(context, episode);
        long localFileSize = 0;
        if (target.exists()) {
            localFileSize = target.length();
        }

        // This one queue item object is changed by every callback below and saved when the
        // download ends, so all listeners see one shared state.
        final DownloadQueueItem queueItem = DatabaseManager.getInstance().getEpisodeDao().getDownloadQueueItem(episode);

        // When downloads are limited to Wi-Fi and Wi-Fi is off, the item is marked as blocked and
        // listeners are told. No request is made and nothing is registered as pending.
        if (UserSession.getInstance().isDownloadOnlyOnWifi() && !NetworkUtils.isWifiConnected(context)) {
            // wait until Wi-Fi is available
            queueItem.setDownloadState(DownloadState.STATE_ERROR_FORBIDDEN_FOR_NOT_WIFI_CONNECTION);
            notifyEpisodeChanged(episode);
            return;
        }

        // The transfer runs on the io scheduler, while every observer callback and both end
        // actions run on the main thread.
        Disposable disposable = createDownloadObservable(episode, target, localFileSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        // On cancel or disposeAll, the item is saved with the progress reached so
                        // far and the id is freed for a new enqueue.
                        DatabaseManager.getInstance().getEpisodeDao().saveDownloadQueueItem(episode, queueItem);
                        getPendingDownloads().remove(episode.getEpisodeId());
                    }
                })
                .doFinally(new Action() {
                    // Runs after completion, error or disposal, and after the observer's own
                    // terminal callback, so the state set in onError is already in place here.
                    @Override
                    public void run() throws Exception {
                        // A failed download keeps its error state.
                        if (queueItem.getDownloadState() != DownloadState.STATE_ERROR) {
                            // A finished download and a cancelled one both end in the stopped
                            // state.
                            queueItem.setDownloadState(DownloadState.STATE_STOPPED);
                        }
                        DatabaseManager.getInstance().getEpisodeDao().saveDownloadQueueItem(episode, queueItem);
                        // Listeners are told only after the save, so the final state is stored
                        // before they hear of it.
                        notifyEpisodeChanged(episode);
                        getPendingDownloads().remove(episode.getEpisodeId());
                    }
                })
        .subscribeWith(new DisposableObserver<DownloadProgress>() {

            @Override
            protected void onStart() {
                // Called as soon as the subscription is made and before any bytes arrive, so
                // listeners see the download start at once.
                queueItem.setDownloadState(DownloadState.STATE_DOWNLOADING);
                notifyEpisodeChanged(episode);
            }

            /**
             * Stores the progress in the download item and passes it to the download listeners.
             *
             * @param event the emitted download progress
             */
            public void onProgress(DownloadProgress event) {
                // Each event refreshes the path and both lengths. Resuming at 1000000 bytes with
                // 4000000 more expected, a first full 1 MB read gives a local length of 2048576
                // and a remote length of 5000000.
                queueItem.setDownloadState(DownloadState.STATE_DOWNLOADING);
                queueItem.setLocalPath(target.getPath());
                queueItem.setLocalFileLength(event.getLocalLength());
                queueItem.setRemoteFileLength(event.getRemoteLength());
                // Progress goes only to the DownloadListener set; state listeners hear only of
                // state changes.
                if(callbacks != null)
                {
                    for (DownloadListener callback : callbacks) {
                        callback.onDownloadUpdated(episode, queueItem);
                    }
                }
            }

            @Override
            public void onNext(DownloadProgress event) {
                onProgress(event);
            }

            @Override
            public void onError(Throwable t) {
                // Marks the download state as an error. The partial file stays on disk, so a later
                // enqueue resumes from its length.
                queueItem.setDownloadState(DownloadState.STATE_ERROR);
                notifyEpisodeChanged(episode);
            }

            @Override
            public void onComplete() {

            }
        });
        // Both containers get the same Disposable: the composite serves disposeAll and the map
        // serves per-episode lookups.
        getDisposables().add(disposable);
        getPendingDownloads().put(episode.getEpisodeId(), disposable);
    }

    @Override
    public void enqueueDownloads(Context context, Collection<Episode> episodes) {
        // Each episode goes through the same checks, so episodes already running or blocked by the
        // Wi-Fi rule are skipped one by one.
        for (Episode episode : episodes) {
            enqueueDownload(context, episode);
        }
    }

    @Override
    public void addListener(DownloadListener callback) {
        if(callbacks == null)
        {
            callbacks = new CopyOnWriteArraySet<>();
        }
        callbacks.add(callback);
    }

    @Override
    public void addStateListener(DownloadStateListener listener) {
        if(listeners == null)
        {
            listeners = new CopyOnWriteArraySet<>();
        }
        listeners.add(listener);
    }

    @Override
    public void cancelDownload(Episode episode) {
        // A null episode fails at once rather than inside the id lookup.
        if(episode == null)
        {
            throw new NullPointerException();
        }
        Disposable disposable = getPendingDownloads().get(episode.getEpisodeId());
        if(disposable != null)
        {
            // Removing from the composite also disposes the download, which stops the read loop
            // and runs the end actions. An id with no running download does nothing.
            getDisposables().remove(disposable);
            getPendingDownloads().remove(episode.getEpisodeId());
        }
    }

    /**
     * Registers listeners for episode state changes
     *  @param listeners      the listeners to notify through {@link DownloadStateListener#onEpisodeUpdated(Episode)}
     */
    @Override
    public void addStateListeners(Collection<DownloadStateListener> listeners) {
        if(this.listeners == null)
        {
            this.listeners = new CopyOnWriteArraySet<>();
        }
        // Listeners that are already registered are ignored by the set.
        this.listeners.addAll(listeners);
    }

    /**
     * Only the state listeners are cleared; progress listeners stay registered.
     */
    void clearListeners()
    {
        if(listeners != null)
        {
            listeners.clear();
        }
    }

    @Override
    public void removeListener(DownloadListener callback) {
        if(callbacks != null)
        {
            callbacks.remove(callback);
        }
    }

    @Override
    public void removeStateListener(DownloadStateListener listener) {
        if(listeners != null)
        {
            listeners.remove(listener);
        }
    }

    @Override
    public void deleteDownload(Episode episode) {
        // The stored download is removed through the DAO before state listeners get
        // onEpisodeRemoved.
        DatabaseManager.getInstance().getEpisodeDao().deleteDownload(episode);
        if(listeners != null)
        {
            for (DownloadStateListener listener : listeners) {
                listener.onEpisodeRemoved(episode);
            }
        }
    }

    @Override
    public void removeListeners(Collection<DownloadListener> listeners) {
        if(callbacks != null)
        {
            callbacks.removeAll(listeners);
        }
    }

    private CompositeDisposable getDisposables() {
        if(disposables == null)
        {
            disposables = new CompositeDisposable();
        }
        return disposables;
    }

    /**
     * Clearing disposes every running download. The field is then set to null, so the next enqueue
     * builds a new composite.
     */
    void disposeAll() {
        if(disposables != null)
        {
            disposables.clear();
            disposables = null;
        }
    }

    /**
     * Called from the download callbacks on the main thread, and directly from enqueueDownload.
     */
    private void notifyEpisodeChanged(Episode episode)
    {
        if(listeners != null)
        {
            for (DownloadStateListener listener : listeners) {
                listener.onEpisodeUpdated(episode);
            }
        }
    }

    /**
     * One progress event: the expected total length of the file and the bytes on disk so far, both
     * counted from the start of the file.
     */
    private class DownloadProgress
    {
        private long remoteLength;
        private long localLength;

        private DownloadProgress(long remoteLength, long localLength) {
            this.remoteLength = remoteLength;
            this.localLength = localLength;
        }

        long getRemoteLength() {
            return remoteLength;
        }

        long getLocalLength() {
            return localLength;
        }
    }

}
