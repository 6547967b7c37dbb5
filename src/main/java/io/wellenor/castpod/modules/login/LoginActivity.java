/*
 * Decides at launch whether the user goes straight to MainActivity or stays on a login screen,
 * using the session state and the intent action. When it stays, it inflates the login layout and
 * sets the navigator's root tab to login. It then shows either the category setup or the login
 * fragment, and creates the social auth manager. Fragments call back through SocialLoginView:
 * loginWithSocial hands off to the social manager, whose activity results come back through
 * onActivityResult, and openMain passes control to MainActivity. A notification extra on the
 * launching intent or on a new intent is tracked as opened.
 */
package io.wellenor.castpod.modules.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.NavigationConfig;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.SocialLoginView;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.notifications.app.content.BaseNotificationContent;
import io.wellenor.castpod.data.social_integrations.SocialAuthCallback;
import io.wellenor.castpod.data.social_integrations.SocialAuthManager;
import io.wellenor.castpod.data.social_integrations.SocialType;
import io.wellenor.castpod.databinding.MainContainerBinding;
import io.wellenor.castpod.modules.common.base.ApiBaseViewModel;
import io.wellenor.castpod.modules.main.MainActivity;
import io.wellenor.castpod.modules.setup.CategorySetupFragment;
import io.wellenor.castpod.views.actionbar.PlayerSheet;
import io.wellenor.castpod.views.player.PlayerSheetController;

public class LoginActivity extends ApiBaseViewModel implements SocialLoginView {

  private MainContainerBinding binding;
  private SocialAuthManager socialManager;
  private PlayerSheetController presenter;

  /**
   * Created on first use, so setPlayer, getPlayer and onDestroy share one instance. On the
   * openMain path, onDestroy creates a fresh one just to release it.
   */
  private PlayerSheetController getPresenter() {
    if (presenter == null) {
      presenter = new PlayerSheetController();
    }
    return presenter;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    boolean justLoggedIn = UserSession.getInstance().isLoggedIn();
    boolean isOnboardingPassed = UserSession.getInstance().isOnboardingPassed();
    // The action match ignores case, so an intent with action "arg_force_login" also forces the
    // login screen for a logged-in user.
    boolean forceLogin =
        !TextUtils.isEmpty(getIntent().getAction())
            && getIntent().getAction().equalsIgnoreCase("ARG_FORCE_LOGIN");

    // Logged in, onboarding passed and not forced goes to main. Every other combination stays here
    // and picks a fragment below.
    if (justLoggedIn && isOnboardingPassed && !forceLogin) {
      // openMain finishes this activity, so this path sets no layout and leaves binding and
      // socialManager null.
      openMain(false);
    } else {
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorStatusBar));

      binding = DataBindingUtil.setContentView(this, R.layout.activity_login);

      getPresenter().attach(binding.toolbarContainer);

      // A root fragment is placed only while the navigator holds nothing. If it already has
      // fragments, they are kept as they are.
      if (getNavigator().isEmpty()) {
        getNavigator().setConfig(
            new NavigationConfig().containerId(R.id.frameFragmentContainer)
                .rootTab(Tab.LOGIN));
        // Reaching here logged in and not forced means onboarding is not passed, so setup resumes.
        // Not logged in, or forced, shows the login fragment.
        if (justLoggedIn && !forceLogin) {
          execute(FragmentOperation.builder()
              .fragment(CategorySetupFragment.newInstance())
              .tab(Tab.LOGIN)
              .replace());
        } else {
          execute(FragmentOperation.builder()
              .fragment(LoginFragment.newInstance())
              .tab(Tab.LOGIN)
              .replace());
        }
      }

      // Created after the layout so loginWithSocial and onActivityResult have a manager to forward
      // to. On the openMain path it stays null, which their null checks cover.
      socialManager = new SocialAuthManager();
      socialManager.init(this);

      handleNotificationIntent(getIntent());
    }
  }

  @Override
  public void setPlayer(PlayerSheet playerSheet) {
    // Relies on binding, which exists only when onCreate took the layout path. A null sheet, as
    // LoginFragment passes in onStart, hides the toolbar container.
    binding.toolbarContainer.setVisibility(playerSheet != null ? View.VISIBLE : View.GONE);

    getPresenter().setPlayerSheet(playerSheet);
  }

  @Override
  public PlayerSheet getPlayer() {
    return getPresenter().getPlayerSheet();
  }

  @Override
  public void loginWithSocial(SocialType socialType, SocialAuthCallback callback) {
    if (socialManager != null) {
      socialManager.setCallback(callback);
      socialManager.login(this, socialType);
    }
  }

  @Override
  public void openMain(boolean isNewUser) {
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    // FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing MainActivity in the task.
    // finish() then removes this screen, so back does not return to login.
    intent.putExtra("ARG_USER_JUST_LOGGED_ID", isNewUser);
    startActivity(intent);
    finish();
  }

  @Override
  protected Tab getTab() {
    // Reads the root tab from the config set in onCreate, which is Tab.LOGIN.
    return getNavigator().getConfig().getRootTab();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Social sign-in results arrive here and must reach the manager for its flow to finish. It is
    // null on the openMain path and after onDestroy.
    if (socialManager != null) {
      socialManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Notification taps delivered to an already running instance are tracked too, not only the one
    // that created it.
    handleNotificationIntent(intent);
  }

  private void handleNotificationIntent(Intent intent) {
    BaseNotificationContent content = intent.getParcelableExtra("ARG_NOTIFICATION_CONTENT");
    if (content != null) {
      content.trackOpen();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    if (socialManager != null) {
      // The reference is reset and cleared so a late onActivityResult finds null and does nothing.
      socialManager.reset();
      socialManager = null;
    }
    getPresenter().release();
  }
}
