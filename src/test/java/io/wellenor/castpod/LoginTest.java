/*
 * Drives LoginActivity under Robolectric through each way of signing in (skip, Facebook, Google)
 * and checks the stored user, the analytics log and the screen that follows. The helpers split the
 * flow: click taps and drains the main looper, completeSignIn plays out the external sign-in
 * activity that a tap launched and hands its result back, startedMain waits for the switch to
 * MainActivity, and storedUser rereads the user from a fresh UserSession. The failure tests check
 * the toast and that LoginFragment is still shown.
 */
package io.wellenor.castpod;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.login.LoginFragment;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.setup.CategorySetupFragment;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.Prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login from the start screen: skip, Facebook and Google, against the API server stand-in.
 */
public class LoginTest extends ServerTestCase {

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Messages logged to the tracker the App sets. */
    static List<String> analytics() {
        // Reads the messages ShadowLog captured under the tag Analytics, in logging order. The
        // list is empty if nothing was logged.
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg);
        }
        return events;
    }

    /** The stored user as a restarted process reads it. */
    static User storedUser() throws Exception {
        // Clears the static singleton field by reflection, so getInstance builds a new session and
        // the user comes from storage, not from the session already in memory.
        Field instance = UserSession.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return UserSession.getInstance().getUser();
    }

    static Intent startedMain(LoginActivity activity) throws Exception {
        // MainActivity is started only after asynchronous sign-in work, so the test polls until a
        // started activity is pending.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The login screen must finish itself when it hands over to MainActivity.
        assertTrue(activity.isFinishing());
        return next;
    }

    /** Runs the sign-in stand-in the click started and hands its result back, as Android would. */
    static void completeSignIn(LoginActivity activity, Class<? extends Activity> screen) {
        // Takes the pending startActivityForResult intent, then pops the same launch from the
        // plain started-activity queue to check its target class.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Builds the sign-in activity with that same intent and runs its full setup. Its recorded
        // result code and data are then delivered to LoginActivity through receiveResult.
        Activity shown = Robolectric.buildActivity(screen, signIn).setup().get();
        shadowOf(activity).receiveResult(signIn, shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void skipSignsInNewUserAndOpensCategorySetup() throws Exception {
        LoginActivity activity = AppStartTest.launch();

        click(activity, R.id.tvSkip);
        idleUntil(() -> AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);

        User user = storedUser();
        assertFalse(user.getToken().isEmpty());
        assertEquals(DeviceUtils.getUuid(activity), user.getGUID());
        assertTrue(user.isNewUser());
        // The sign-in route is reported to analytics as a first-launch event.
        assertTrue(analytics().contains("first_launch login_type=skipped"));
        // the progress dialog was shown while signing in, and is gone
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void skipOfKnownDeviceOpensMain() throws Exception {
        String uuid = DeviceUtils.getUuid(RuntimeEnvironment.getApplication());
        // Requesting a token for this UUID beforehand registers the device, so skip then finds an
        // existing user.
        await(SocialTokenRepository.getInstance().requestTokenByUuid(api(), uuid));
        LoginActivity activity = AppStartTest.launch();

        click(activity, R.id.tvSkip);

        // The intent tells MainActivity a login just happened, and onboarding counts as passed, so
        // category setup is skipped.
        assertTrue(startedMain(activity).getBooleanExtra("ARG_USER_JUST_LOGGED_ID", false));
        assertTrue(UserSession.getInstance().isOnboardingPassed());
    }

    @Test
    public void facebookSignInLogsInWithSocialId() throws Exception {
        LoginActivity activity = AppStartTest.launch();

        click(activity, R.id.btnFacebook);
        completeSignIn(activity, FacebookActivity.class);
        idleUntil(() -> AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);

        User user = storedUser();
        assertEquals("local-facebook-user", user.getSocialUserId());
        assertEquals("Local user", user.getName());
        assertTrue(analytics().contains("first_launch login_type=facebook"));
    }

    @Test
    public void googleSignInLogsInAndFailureShowsError() throws Exception {
        LoginActivity activity = AppStartTest.launch();

        click(activity, R.id.btnGoogle);
        // A canceled result from Google sign-in must give the failure toast and leave the login
        // form in place.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sign-in with google failed", ShadowToast.getTextOfLatestToast());
        assertTrue(AppStartTest.shownFragment(activity) instanceof LoginFragment);

        // The second attempt completes normally, which shows that the cancel left the screen able
        // to sign in again.
        click(activity, R.id.btnGoogle);
        completeSignIn(activity, SignInHubActivity.class);
        idleUntil(() -> AppStartTest.shownFragment(activity) instanceof CategorySetupFragment);
        assertEquals("local-google-user", storedUser().getSocialUserId());
    }

    @Test
    public void authErrorFromServerIsShownAndKeepsLoginScreen() throws Exception {
        // A blank device id: the server answers 422.
        Prefs.putString("PREFS_DEVICE_UUID", " ");
        LoginActivity activity = AppStartTest.launch();

        click(activity, R.id.tvSkip);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The server's refusal appears as the login error toast, and no session is stored.
        assertEquals(App.getStringResource(R.string.error_login), ShadowToast.getTextOfLatestToast());
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertTrue(AppStartTest.shownFragment(activity) instanceof LoginFragment);
    }

    @Test
    public void forcedLoginShowsLoginScreenToOnboardedUser() {
        logIn(false);

        // The arg_force_login action makes the login form appear even though a user is already
        // logged in.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).setAction("arg_force_login"))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AppStartTest.shownFragment(activity) instanceof LoginFragment);
        assertNotNull(activity.findViewById(R.id.tvSkip));
    }
}
