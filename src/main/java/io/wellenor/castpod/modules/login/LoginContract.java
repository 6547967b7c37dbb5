/*
 * Callbacks a login screen gets from its presenter during one request.
 */
package io.wellenor.castpod.modules.login;

public interface LoginContract {
    interface LoginView {
        void onLoginStarted();

        void onLoginFinished();

        void onLoggedIn(boolean isNewUser);

        void onError(Throwable throwable);
    }
}
