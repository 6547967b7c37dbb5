package io.wellenor.castpod;

import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.network.ApiServiceProvider;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.server.ApiServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run against the API server stand-in, on the port the app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestCase {
    /**
     * One server for the whole run, kept where every Robolectric sandbox (each with its own class
     * loader) finds it.
     */
    @Before
    public void startServer() throws Exception {
        Object server = System.getProperties().get(ApiServer.class.getName());
        if (server == null) {
            ApiServer started = new ApiServer(Uri.parse(App.getStringResource(R.string.api_base_url)).getPort());
            started.start();
            System.getProperties().put(ApiServer.class.getName(), started);
            server = started;
        }
        server.getClass().getMethod("reset").invoke(server);
        UserSession.getInstance().logout();
    }

    protected PodcastsApiService api() {
        return ApiServiceProvider.getInstance().getPodcastsApiService();
    }

    /**
     * Runs the main looper until the observable ends, since results are delivered on it.
     */
    protected static <T> List<T> await(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        long end = System.currentTimeMillis() + 10000;
        while (!observer.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        observer.assertNoErrors();
        assertTrue("not finished", observer.isTerminated());
        return observer.values();
    }

    /**
     * Idles the main looper until the condition holds or ten seconds pass.
     */
    protected static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("condition not reached", condition.call());
    }
}
