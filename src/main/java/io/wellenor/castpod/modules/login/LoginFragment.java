/*
 * Login screen offering Facebook, Google or skipping. The social buttons start the login through
 * the host activity, and the result comes back here as a SocialAuthCallback. On success, the
 * social data and the host's API service go to LoginPresenter. The presenter reports progress,
 * errors and the outcome through LoginView. New users go on to category setup with the presenter's
 * analytics event, and other users go to the main screen. A parallax layout is driven by an
 * updater registered only while the fragment is started.
 */
package io.wellenor.castpod.modules.login;

import android.os.Bundle;
import android.view.View;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.SocialLoginView;
import io.wellenor.castpod.data.models.SocialUserData;
import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.databinding.LoginBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.setup.CategorySetupFragment;
import io.wellenor.castpod.util.ScreenUtils;
import io.wellenor.parallaxlayerlayout.ParallaxTranslationUpdater;

public class LoginFragment extends BaseBindingFragment<SocialLoginView, LoginBinding>
    implements SocialAuthCallback, LoginContract.LoginView {

  private LoginPresenter presenter;
  private ParallaxTranslationUpdater translationUpdater;

  /**
   * The arguments bundle is empty; the fragment takes no parameters.
   */
  public static LoginFragment newInstance() {

    Bundle args = new Bundle();

    LoginFragment fragment = new LoginFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The presenter is created here, but it gets this fragment as its view only in onStart().
    binding.setPresenter(this);
    presenter = new LoginPresenter();

    translationUpdater = new ParallaxTranslationUpdater(view.getContext());
    binding.parallaxLayout.setTranslationUpdater(translationUpdater);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_login;
  }

  @Override
  public void onCancel() {
    // Do nothing
  }

  @Override
  public void onSuccess(SocialType type, SocialUserData socialData) {
    // Needs both the host callback and getContext(). If either is null, the social login result is
    // dropped.
    if (getController() != null && getContext() != null) {
      presenter.loginWithSocial(getContext(), getController().getApiService(), type, socialData);
    }
  }

  @Override
  public void onError(SocialType type, Throwable throwable) {
    // Formats a string resource with the social type's value, so the toast names the network that
    // failed.
    ScreenUtils.showToast(getContext(), String.format(App.getStringResource(R.string.error_social_network_login), type.getValue()));
  }

  @Override
  public void onError(Throwable throwable) {
    // Concatenating "" turns a null message into the text "null" instead of passing null on.
    ScreenUtils.showToast(getContext(), throwable.getMessage() + "");
  }

  @Override
  public void onLoginStarted() {
    showProgress(getContext());
  }

  @Override
  public void onLoggedIn(boolean isNewUser) {
    // New users are pushed to category setup on the login tab. Returning users go to main through
    // the host, and nothing happens if no host is attached.
    if (isNewUser) {
      // subscribeLogin builds the analytics event before the request starts, so it is set by the
      // time a login result arrives.
      navigate(FragmentOperation.builder().tab(Tab.LOGIN).fragment(CategorySetupFragment.newInstance(presenter.getAnalyticsEvent())).push());
    } else if (getController() != null) {
      getController().openMain(true);
    }
  }

  @Override
  public void onLoginFinished() {
    dismissProgress();
  }

  @Override
  public void onClick(View v) {
    // Facebook and Google go through the host, which calls back onSuccess, onError or onCancel.
    // Skip calls the presenter directly, so the token is requested with the device UUID only.
    switch (v.getId()) {
      case R.id.btnFacebook:
        if (getController() != null) {
          getController().loginWithSocial(SocialType.FACEBOOK, this);
        }
        break;
      case R.id.btnGoogle:
        if (getController() != null) {
          getController().loginWithSocial(SocialType.GOOGLE, this);
        }
        break;
      case R.id.tvSkip:
        presenter.loginSkipped(v.getContext(), getController().getApiService());
        break;
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    if (getController() != null) {
      // Login shows no player; a null sheet makes the activity hide its toolbar container.
      getController().setPlayer(null);
    }

    // The presenter has a view, and the parallax updater is registered, only between onStart() and
    // onStop().
    // Login callbacks arriving outside that window reach no view.
    presenter.attachView(this);
    translationUpdater.register();
  }

  @Override
  public void onStop() {
    super.onStop();

    // Detaching here means responses after onStop update the session but show nothing on this
    // screen.
    presenter.detachView();
    translationUpdater.unregister();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();

    // onViewCreated creates a new presenter whenever the view is rebuilt.
    presenter = null;
  }
}
