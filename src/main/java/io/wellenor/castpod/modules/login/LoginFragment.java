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

/**
 * Login screen with Facebook, Google and skip options. The social results come back through
 * SocialAuthCallback.
 */
public class LoginFragment extends BaseBindingFragment<SocialLoginView, LoginBinding>
    implements SocialAuthCallback, LoginContract.LoginView {

  private LoginPresenter presenter;
  private ParallaxTranslationUpdater translationUpdater;

  public static LoginFragment newInstance() {

    Bundle args = new Bundle();

    LoginFragment fragment = new LoginFragment();
    fragment.g(args);
    return fragment;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The presenter is created here, but it gets this fragment as its view only in y().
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
    // Needs both the host callback and k(). If either is null, the social login result is dropped.
    if (getCallback() != null && k() != null) {
      presenter.loginWithSocial(k(), getCallback().getApiService(), type, socialData);
    }
  }

  @Override
  public void onError(SocialType type, Throwable throwable) {
    ScreenUtils.showToast(k(), String.format(App.getStringResource(R.string.error_social_network_login), type.getValue()));
  }

  @Override
  public void onError(Throwable throwable) {
    // Appending "" turns a null message into the text "null" rather than passing null on.
    ScreenUtils.showToast(k(), throwable.getMessage() + "");
  }

  @Override
  public void onLoginStarted() {
    showLoading(k());
  }

  @Override
  public void onLoadingChanged(boolean isNewUser) {
    // A new account goes on to category setup in the login tab, carrying the onboarding event. An
    // existing account goes to MainActivity.
    if (isNewUser) {
      performOperation(FragmentOperation.create().withTab(Tab.LOGIN).withFragment(CategorySetupFragment.newInstanceFor(presenter.getAnalyticsEvent())).push());
    } else if (getCallback() != null) {
      getCallback().setLoading(true);
    }
  }

  @Override
  public void onLoginFinished() {
    hideLoading();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btnFacebook:
        if (getCallback() != null) {
          getCallback().loginWithSocial(SocialType.FACEBOOK, this);
        }
        break;
      case R.id.btnGoogle:
        if (getCallback() != null) {
          getCallback().loginWithSocial(SocialType.GOOGLE, this);
        }
        break;
      case R.id.tvSkip:
        presenter.loginSkipped(v.getContext(), getCallback().getApiService());
        break;
    }
  }

  @Override
  public void y() {
    super.y();

    if (getCallback() != null) {
      // Hides the activity's player container while this screen is shown.
      getCallback().setPlayer(null);
    }

    // The presenter has a view, and the parallax updater is registered, only between y() and z().
    // Login callbacks arriving outside that window reach no view.
    presenter.attachView(this);
    translationUpdater.register();
  }

  @Override
  public void z() {
    super.z();

    presenter.detachView();
    translationUpdater.unregister();
  }

  @Override
  public void A() {
    super.A();

    presenter = null;
  }
}
