/*
 * Exchanges a device UUID alone (skip), or a social user id plus the UUID, for an API token
 * through SocialTokenRepository. Both paths record a one-time first-launch event. subscribeLogin
 * then ties the request to the attached LoginView: started on subscribe, finished at the end, and
 * each response passed to handleResponse. handleResponse stores the session and reports isNew, or
 * turns a failure into an ApiException code. The subscription is kept in the base presenter's
 * disposables. The onboarding event built for it is read later by the fragment.
 */
package io.wellenor.castpod.modules.login;

import android.content.Context;
import android.text.TextUtils;

import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.analytics.events.Event;
import io.wellenor.castpod.data.models.SocialUserData;
import io.wellenor.castpod.data.repository.AnalyticsRepository;
import io.wellenor.castpod.data.repository.SocialTokenRepository;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.exceptions.ApiException;
import io.wellenor.castpod.modules.presenters.BasePresenter;
import io.wellenor.castpod.network.HttpCodeWrapper;
import io.wellenor.castpod.network.PodcastsApiService;
import io.wellenor.castpod.network.response.TokenResponse;
import io.wellenor.castpod.util.DeviceUtils;
import io.wellenor.castpod.util.Prefs;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import retrofit2.Response;

public class LoginPresenter extends BasePresenter<LoginContract.LoginView> {

  /**
   * Both token requests go through this singleton repository instance.
   */
  protected SocialTokenRepository repository = SocialTokenRepository.getInstance();

  /**
   * Replaced on every login attempt and null before the first one.
   */
  private Event analyticsEvent;

  /**
   * Package-private, so only code in this package, such as LoginFragment, can create it.
   */
  LoginPresenter() {}

  public void loginSkipped(Context context, PodcastsApiService apiService) {
    trackFirstLaunch("skipped");

    // The same UUID goes into the request and, on success, into UserSession.login.
    final String uuid = DeviceUtils.getUuid(context);
    Observable<Response<TokenResponse>> responseObservable =
        repository.requestTokenByUuid(apiService, uuid);
    subscribeLogin(responseObservable, uuid, null);
  }

  public void loginWithSocial(
      Context context, PodcastsApiService apiService, SocialType type, SocialUserData socialData) {
    trackFirstLaunch(type.toString());

    final String uuid = DeviceUtils.getUuid(context);
    Observable<Response<TokenResponse>> responseObservable =
        repository.requestTokenBySocial(apiService, socialData.getUserId(), type, uuid);
    subscribeLogin(responseObservable, uuid, socialData);
  }

  private void trackFirstLaunch(String loginType) {
    // A missing preference counts as a first launch. The flag is cleared before tracking, so the
    // event is logged at most once while the preference is kept. login_type is "skipped" or the
    // social type's toString().
    if (Prefs.getBoolean("PREFS_IS_FIRST_LAUNCH", true)) {
      Prefs.putBoolean("PREFS_IS_FIRST_LAUNCH", false);
      AnalyticsRepository.getInstance().track(
          CustomEvent.builder().setName("first_launch").putParam("login_type", loginType).build());
    }
  }

  private void subscribeLogin(
      Observable<Response<TokenResponse>> observable, final String uuid, final SocialUserData socialData) {
    // Built before subscribing, so it already exists when onLoggedIn reads it. It says
    // "success" whenever social data is present, whatever the response turns out to be.
    analyticsEvent =
        CustomEvent.builder().setName("onboarding").putParam("result", socialData != null ? "success" : "skip").build();
    // The returned disposable is added to the base presenter's disposables instead of being stored
    // here.
    getDisposables().add(
        observable.doOnSubscribe(new Consumer<Disposable>() {
          // Runs when the subscription begins, before any response, so the view can show progress.
          @Override
          public void accept(Disposable disposable) throws Exception {
            if (getView() != null) {
              getView().onLoginStarted();
            }
          }
        }).doFinally(new Action() {
          // doFinally runs after onComplete or onError, or on disposal, so progress is dismissed
          // whatever the outcome.
          @Override
          public void run() throws Exception {
            if (getView() != null) {
              getView().onLoginFinished();
            }
          }
        }).subscribeWith(new io.reactivex.observers.DisposableObserver<Response<TokenResponse>>() {

          @Override
          public void onNext(Response<TokenResponse> response) {
            handleResponse(response, socialData, uuid);
          }

          @Override
          public void onComplete() {
            // Do nothing
          }

          @Override
          public void onError(Throwable e) {
            handleError(e);
          }
        }));
  }

  private void handleError(Throwable e) {
    if (getView() != null) {
      getView().onError(e);
    }
  }

  private void handleResponse(
      Response<TokenResponse> response, SocialUserData socialData, String uuid) {
    if (response != null) {
      // Only a code mapped to SUCCESSFUL continues. Every other category reports ApiException(3).
      switch (HttpCodeWrapper.fromCode(response.code())) {
        case SUCCESSFUL:
          if (response.body() != null) {
            // A successful status with an empty token gives ApiException(4). A successful status
            // with no body gives ApiException(3).
            if (TextUtils.isEmpty(response.body().getToken())) {
              handleError(new ApiException(4));
            } else {
              // The session is stored before the view is told, and it is stored even when no view
              // is attached.
              UserSession.getInstance().login(response.body(), uuid, socialData);
              if (getView() != null) {
                getView().onLoggedIn(response.body().isNew());
              }
            }
          } else {
            handleError(new ApiException(3));
          }
          break;

        default:
          handleError(new ApiException(3));
          break;
      }
    } else {
      // A null response is treated like a failed status and also gives ApiException(3).
      handleError(new ApiException(3));
    }
  }

  @Override
  public void onDestroy() {
    repository = null;
  }

  public Event getAnalyticsEvent() {
    return analyticsEvent;
  }
}
