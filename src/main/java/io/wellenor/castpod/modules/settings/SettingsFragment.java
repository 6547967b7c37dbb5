/*
 * Shows the settings screen and handles its actions: switches for non-stop playback and Wi-Fi-only
 * downloads, rewind and playback-speed pickers, download folder choice, contact, login, logout and
 * navigation to sub-screens. Settings are written through UserSession, either directly or via
 * SettingsPresenter, which reports progress back through the loading and saving flags. Each write
 * that returns a user rebinds it so the layout refreshes. The folder choice goes through a
 * permission check before the lazily built storage chooser opens. Dialogs are kept in fields so
 * they can be closed when a new one opens, on stop or on destroy.
 */
package io.wellenor.castpod.modules.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.databinding.ObservableBoolean;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.codekidlabs.storagechooser.StorageChooser;

import io.wellenor.castpod.App;
import io.wellenor.castpod.R;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.callbacks.MainView;
import io.wellenor.castpod.data.UserSession;
import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.db.DatabaseManager;
import io.wellenor.castpod.data.enums.PlaybackSpeed;
import io.wellenor.castpod.data.enums.RewindType;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.databinding.SettingsBinding;
import io.wellenor.castpod.modules.base.BaseBindingFragment;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.autodownload.AutoDownloadFragment;
import io.wellenor.castpod.modules.pushsubscription.PushSubscriptionFragment;
import io.wellenor.castpod.util.Permissions;
import io.wellenor.castpod.util.ReportBuilder;
import io.wellenor.castpod.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class SettingsFragment extends PlainBindingFragment<SettingsBinding> implements SettingsContract.SettingsListener {

    private SettingsPresenter presenter;

    /**
     * Holds the current rewind or playback-speed dialog; only one is kept, so each new one
     * dismisses the previous one first.
     */
    private Dialog dialog;

    /**
     * Token dialog opened by long-pressing the action bar and closed in onStop.
     */
    private Dialog actionBarDialog;

    /**
     * Created in onViewCreated from the stored setting, so it is null before the view exists.
     */
    private ObservableBoolean nonStopPlaying;

    private ObservableBoolean wifiOnly;

    /**
     * Starts true; the presenter sets it false during a non-stop playback write and true again
     * after the write.
     */
    private ObservableBoolean loading = new ObservableBoolean(true);

    /**
     * Follows the same pattern as loading, for the Wi-Fi-only download write.
     */
    private ObservableBoolean saving = new ObservableBoolean(true);

    /**
     * Built on first use by getStorageChooser and reused afterwards.
     */
    private StorageChooser storageChooser;

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private StorageChooser getStorageChooser() {

        // Fragment is not attached to activity
        if (getActivity() == null) {
            return null;
        }

        // Built once, with the activity's fragment manager and colors from the filePickerTheme
        // array; it picks directories, shows a memory bar and allows custom paths and new folders.
        if (storageChooser == null) {
            StorageChooser.Theme chooserTheme = new StorageChooser.Theme(getActivity());
            final int[] colors = getResources().getIntArray(R.array.filePickerTheme);
            chooserTheme.setScheme(colors);
            storageChooser = new StorageChooser.Builder()
                    .withActivity(getActivity())
                    .setTheme(chooserTheme)
                    .withFragmentManager(getActivity().getFragmentManager())
                    .setType(StorageChooser.DIRECTORY_CHOOSER)
                    .withMemoryBar(true)
                    .allowCustomPath(true)
                    .allowAddFolder(true)
                    .withThreshold(1, "GiB")
                    .build();
            storageChooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
                @Override
                public void onSelect(final String downloadFolder) {
                    // The chosen folder is saved as the download path, and the returned user is
                    // rebound so the displayed path updates.
                    binding.setUser(UserSession.getInstance().setDownloadPath(downloadFolder));
                }
            });
        }
        return storageChooser;
    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void sendIssueEmail(final String body) {

        // A SENDTO intent with a mailto URI limits the chooser to email apps; the subject comes
        // from resources and the body is passed in.
        final Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto","support@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, App.getStringResource(R.string.label_castpod_issue));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(intent, App.getStringResource(R.string.label_contact_us)));
    }

    // Half of the screen height left after two action bar heights
    private void adjustHeight(final Context context) {

        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(new int[] {
            android.R.attr.actionBarSize
        });
        // Reads the theme's action bar height in pixels, with 0 when the attribute is missing; the
        // array is recycled right after.
        int actionBarSize = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) binding.lrHeader.getLayoutParams();
        // e.g. a 1920 px screen with a 168 px action bar gives (1920 - 336) / 2 = 792 px for the
        // header.
        params.height = (ScreenUtils.getScreenHeight(context) - actionBarSize * 2 ) / 2;
    }

    /**
     * Requests permission unless a rationale should be shown for either of the two storage
     * permissions; then it goes straight to requestStorageAccess.
     */
    private void checkStoragePermission(final Context context) {
        if (!shouldShowRequestPermissionRationale(Permissions.STORAGE_PERMISSIONS[0]) &&
                !shouldShowRequestPermissionRationale(Permissions.STORAGE_PERMISSIONS[1])) {
            // 4085 is the request code matched in onRequestPermissionsResult.
            Permissions.requestFragmentPermissions(this, 4085,
                                Permissions.STORAGE_PERMISSIONS);
        } else {
            requestStorageAccess(context);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 4085:
                // Opens the chooser only once every storage permission is granted.
                if (Permissions.hasPermissions(getContext(), Permissions.STORAGE_PERMISSIONS)) {
                    showStorageChooser();
                }
                break;
        }
    }

    public void showRewindDialog(final Context context, final int selectedIndex) {

        // Closes any open dialog first, since the field holds only one.
        dismissDialog();
        final ArrayAdapter<String> alertDialogAdapter = new ArrayAdapter<>(
                context, R.layout.item_dialog_singlechoise,
                RewindType.getLabels());
        dialog = new AlertDialog.Builder(context, R.style.SingleChoiseDialog)
                .setTitle(App.getStringResource(R.string.label_steps_to_rewind))
                .setNegativeButton(App.getStringResource(R.string.label_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setSingleChoiceItems(alertDialogAdapter, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final User updated = UserSession.getInstance().setRewindType(which);
                        // Rebinding with the returned user refreshes the rewind value shown on
                        // screen.
                        binding.setUser(updated);
                    }
                })
                .show();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        presenter = new SettingsPresenter();
        // Attached before the presenter is queried and before any switch can call back through the
        // view.
        presenter.attachView(this);
        nonStopPlaying = new ObservableBoolean(presenter.isNonStopPlaying());
        wifiOnly = new ObservableBoolean(presenter.isWifiOnlyDownloading());
        binding.setFragment(this);
        // The layout shows values from the current user; later edits rebind the updated user
        // returned by UserSession.
        binding.setUser(UserSession.getInstance().getUser());
        adjustHeight(view.getContext());
    }

    @Override
    public void onLoadingChanged(boolean done) {
        // done is true when a write has finished, so the flag is false only while a write runs.
        loading.set(done);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    public boolean supportsRuntimePermissions() {
        // Runtime permissions exist from API 23 (Marshmallow) on.
        return Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    public void toggleNonStopPlaying() {
        // The observable flips first so the switch updates at once; the presenter then stores the
        // new value.
        nonStopPlaying.set(!nonStopPlaying.get());
        presenter.setNonStopPlaying(nonStopPlaying.get());
    }

    public void toggleWifiOnly() {
        wifiOnly.set(!wifiOnly.get());
        presenter.setWifiOnlyDownloading(wifiOnly.get());
    }

    public void showStorageChooser() {
        // Null when the fragment is detached, in which case nothing is shown.
        final StorageChooser chooser = getStorageChooser();
        if (chooser != null) {
            chooser.show();
        }
    }

    public ObservableBoolean getNonStopPlaying() {
        return nonStopPlaying;
    }

    public ObservableBoolean getLoading() {
        return loading;
    }

    public ObservableBoolean getWifiOnly() {
        return wifiOnly;
    }

    public ObservableBoolean getSaving() {
        return saving;
    }

    @Override
    public void onClick(View view) {
        FragmentOperation op;
        BaseBindingFragment target;
        switch (view.getId()) {
            case R.id.clDownloadPath:
                // Without storage permissions the permission flow runs instead; the chooser opens
                // here only if the permissions are already granted.
                if (!Permissions.hasPermissions(view.getContext().getApplicationContext(),
                            Permissions.STORAGE_PERMISSIONS)) {
                    checkStoragePermission(view.getContext());
                } else {
                    showStorageChooser();
                }
                return;
            case R.id.clAutoDownload:
                // The auto-download and push subscription screens are pushed onto the settings
                // tab.
                op = FragmentOperation.builder().tab(Tab.SETTINGS);
                target = AutoDownloadFragment.newInstance();
                break;
            case R.id.tvContactUs:
                // The email body is a report built from the current context.
                sendIssueEmail(ReportBuilder.buildReport(getContext()));
                return;
            case R.id.tvLogin:
                // Opens login with the force-login action; the main screen stays.
                if (getController() != null) {
                    getController().openLogin(false);
                }
                return;
            case R.id.tvLogOut:
                // The session is cleared and every table is emptied before the login screen opens
                // with true.
                UserSession.getInstance().logout();
                DatabaseManager.getInstance().clearAllTables();
                if (getController() != null) {
                    getController().openLogin(true);
                }
                return;
            case R.id.clPushSubscribtions:
               op = FragmentOperation.builder().tab(Tab.SETTINGS);
               target = PushSubscriptionFragment.newInstance();
               break;
            default:
                return;
        }
        navigate(op.fragment(target).push());
    }

    @Override
    public void onSavingChanged(boolean done) {
        saving.set(done);
    }

    public boolean onActionBarLongClick(View view) {
        // Only the action bar opens the token dialog, but the long click is reported as handled
        // for any view.
        if (view.getId() == R.id.frameActionbar) {
            actionBarDialog = (new TokenDialog(view.getContext())).showDialog();
        }
        return true;
    }

    public void showPlaybackSpeedDialog(final Context context) {

        dismissDialog();
        final WeakReference<List<String>> labels =
                new WeakReference<>(PlaybackSpeed.getSpeedNames());

        final ArrayAdapter<String> alertDialogAdapter = new ArrayAdapter<>(
                context, R.layout.item_dialog_singlechoise,
                labels.get());

        float speed = UserSession.getInstance().getUser().getPlaybackSpeed();
        // The current speed is matched as text, e.g. 1.5f becomes "1.5"; a speed with no matching
        // label selects the first entry.
        int position = labels.get().indexOf(String.valueOf(speed));
        if (position == -1) {
            position = 0;
        }

        dialog = new AlertDialog.Builder(context, R.style.SingleChoiseDialog)
                .setTitle(App.getStringResource(R.string.label_playback_speed))
                .setNegativeButton(App.getStringResource(R.string.label_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .setSingleChoiceItems(alertDialogAdapter, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // which indexes PlaybackSpeed.values(), so the labels must be in the same
                        // order as those values.
                        final float selectedSpeed = PlaybackSpeed.values()[which].getSpeed();
                        final User updated = UserSession.getInstance().setPlaybackSpeed(selectedSpeed);
                        // The new speed is stored and rebound for display, then applied to the
                        // controller when one exists and reported to analytics.
                        binding.setUser(updated);
                        if (getController() != null) {
                            getController().setPlaybackSpeed(selectedSpeed);
                        }
                        presenter.trackEvent(CustomEvent.builder()
                            .setName("change_settings")
                            .putParam("playback_speed", String.valueOf(selectedSpeed))
                            .build());
                    }
                })
                .show();
    }

    public void requestStorageAccess(final Context context) {
        // Only shows the controller's storage permission dialog; nothing happens without a
        // controller.
        final MainView view = getController();
        if (view != null) {
            view.showStoragePermissionDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open picker dialog and detaches the presenter, so its later calls find no
        // view.
        dismissDialog();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the token dialog is closed on stop; a picker dialog stays open until destroy or
        // until another dialog replaces it.
        if (actionBarDialog != null && actionBarDialog.isShowing()) {
            actionBarDialog.dismiss();
        }
    }
}
