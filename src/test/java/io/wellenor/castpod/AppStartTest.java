/*
 * Starts LoginActivity as the launcher would and checks where it leads for three login states: a
 * fresh start shows LoginFragment, a user set up by logIn(true) gets CategorySetupFragment, and
 * one set up by logIn(false) is sent on to MainActivity. The helpers launch the activity, name the
 * fragment in its container, gather the visible texts of a view tree and draw the window into a
 * PNG file.
 */
package io.wellenor.castpod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import io.wellenor.castpod.modules.login.LoginActivity;
import io.wellenor.castpod.modules.login.LoginFragment;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.setup.CategorySetupFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as the launcher opens it. startsAtLoginScreen is also the README's start
 * command: it prints the texts on screen and writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends ServerTestCase {

    /**
     * setup() takes the activity through its start-up lifecycle; idling the main looper then runs
     * posted work such as fragment transactions, so the shown fragment can be read at once.
     */
    static LoginActivity launch() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Object shownFragment(LoginActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameFragmentContainer);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    /**
     * Walks depth-first in child order; a view that is not VISIBLE is skipped along with its whole
     * subtree, and empty texts are left out.
     */
    static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Lays the decor view out before drawing it into a fixed 1080 by 1920 ARGB bitmap; PNG is
     * lossless, so the quality value has no effect.
     */
    static void writeScreen(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        PodcastDetailsTest.layout(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startsAtLoginScreen() throws Exception {
        LoginActivity activity = launch();

        assertTrue(shownFragment(activity) instanceof LoginFragment);
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("Texts on screen: " + texts);
        assertFalse(texts.isEmpty());
        // Relative to the working directory; the target folder must exist or opening the stream
        // throws.
        File png = new File("target/start-screen.png");
        writeScreen(activity, png);
        System.out.println("Screen written to " + png.getAbsolutePath());
        assertTrue(png.length() > 0);
    }

    @Test
    public void loggedInUserWithoutOnboardingGetsCategorySetup() {
        logIn(true);

        assertTrue(shownFragment(launch()) instanceof CategorySetupFragment);
    }

    @Test
    public void onboardedUserGoesStraightToMain() {
        logIn(false);

        LoginActivity activity = launch();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The default passed is true, so this passes only if the extra was set and is false.
        assertFalse(next.getBooleanExtra("ARG_USER_JUST_LOGGED_ID", true));
        assertTrue(activity.isFinishing());
        assertNull(shownFragment(activity));
    }
}
