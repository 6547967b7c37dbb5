package io.wellenor.castpod;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.downloading.DownloadService;
import io.wellenor.castpod.data.media.MusicService;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.network.response.TokenResponse;
import io.wellenor.castpod.util.DeviceUtils;
import retrofit2.Response;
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
    private final List<ServiceController<?>> services = new ArrayList<>();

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

    /**
     * A stored session as the login leaves it; isNew = not onboarded yet.
     */
    protected static void logIn(boolean isNew) {
        TokenResponse token = new Gson().fromJson("{\"token\":\"local\",\"is_new\":" + isNew + "}", TokenResponse.class);
        UserSession.getInstance().login(token, "device", null);
    }

    /**
     * Logs in with the server for a token of its own (onboarded), then starts MainActivity as
     * LoginActivity does, with the music and download services bound as Android binds them.
     */
    protected ActivityController<MainActivity> startMain() throws Exception {
        ActivityController<MainActivity> controller = createMain();
        controller.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * As startMain, but MainActivity is only created, so its services are not connected yet.
     */
    protected ActivityController<MainActivity> createMain() throws Exception {
        String uuid = DeviceUtils.getUuid(RuntimeEnvironment.getApplication());
        Response<TokenResponse> response = await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), uuid)).get(0);
        UserSession.getInstance().login(response.body(), uuid, null);
        UserSession.getInstance().clearNewUserFlag();
        services.add(Robolectric.buildService(MusicService.class).create());
        services.add(Robolectric.buildService(DownloadService.class).create());
        bindService(MusicService.class, services.get(0).get());
        bindService(DownloadService.class, services.get(1).get());
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).create();
    }

    /**
     * The services die with the test, so the player's ticker does not run into the next one.
     */
    @After
    public void destroyServices() {
        for (ServiceController<?> service : services) {
            service.destroy();
        }
        services.clear();
    }

    protected static void bindService(Class<? extends Service> type, Service service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), type),
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(null));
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
