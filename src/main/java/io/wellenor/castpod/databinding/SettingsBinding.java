/*
 * Keeps a settings screen's views in step with a SettingsFragment and a User, and routes the
 * screen's clicks back to the fragment. Setters and the observed-field callbacks only set bits in
 * dirtyFlags and ask for a rebind. executeBindings() later takes and clears those bits under the
 * lock and updates just the views whose masks match. The fragment's four ObservableBooleans are
 * re-registered on each relevant pass, so replacing the fragment moves observation onto the new
 * object's fields. Two checkboxes write their state back through inverse listeners, and eleven
 * click sources plus one long-click source funnel into numbered callbacks.
 */
package io.wellenor.castpod.databinding;

import android.databinding.ObservableBoolean;
import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.data.models.User;
import io.wellenor.castpod.modules.settings.SettingsFragment;
import io.wellenor.castpod.views.styled.FontTextView;

/**
 * Binds the settings screen to a SettingsFragment and a User. Pending work is kept as bits in
 * dirtyFlags: 0x1 loading, 0x2 nonStopPlaying, 0x4 wifiOnly, 0x8 saving, 0x10 fragment replaced,
 * 0x20 user replaced and 0x40 the full first pass from invalidateAll(). The field starts at -1, so
 * hasPendingBindings() reports pending work until invalidateAll() replaces it.
 */
public class SettingsBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener, android.databinding.generated.callback.OnLongClickListener.Listener  {

    /**
     * No included layouts, so mapBindings receives null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the array that mapBindings returns; the static block fills it
     * for the views that are found by id rather than by binding tag.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    public final Guideline centerGuideline;
    public final CheckBox nonStopPlayingCheck;
    public final CheckBox wifiOnlyCheck;
    public final ConstraintLayout rowAutoDownload;
    public final ConstraintLayout rowDownloadPath;
    public final ConstraintLayout rowNonStopPlaying;
    public final ConstraintLayout rowWifiOnly;
    public final ConstraintLayout rowSubscribes;
    public final FrameLayout actionBarContainer;
    public final SimpleDraweeView userImage;
    public final LinearLayout lrContent;
    public final RelativeLayout lrHeader;
    /**
     * These views are reached only through bindings: the root, the two sections switched by login
     * state, the avatar and the name text.
     */
    private final RelativeLayout headerLayout;
    private final LinearLayout socialSection;
    private final LinearLayout nonSocialSection;
    private final SimpleDraweeView avatarImage;
    private final FontTextView userName;
    public final ConstraintLayout playbackSpeedRow;
    public final ConstraintLayout rewindRow;
    public final ScrollView settingsScroll;
    public final FontTextView autoDownloadTitle;
    public final FontTextView signOutLink;
    public final FontTextView downloadOnlyWifiTitle;
    public final FontTextView downloadPathText;
    public final FontTextView downloadPathTitle;
    public final FontTextView signInLink;
    public final FontTextView supportRow;
    public final FontTextView nonStopPlayingSubtitle;
    public final FontTextView nonStopPlayingTitle;
    public final FontTextView playbackSpeedText;
    public final FontTextView rewindStepText;
    public final FontTextView subscribesDescription;
    public final FontTextView subscribesTitle;
    public final View viewDivider;
    /**
     * Each listener wraps this binding and a fixed source id; a click arrives in
     * _internalCallbackOnClick with that id, so every id given in the constructor must have a
     * matching case there.
     */
    private final View.OnClickListener actionBarClickListener;
    private final View.OnClickListener playbackSpeedClickListener;
    private final View.OnClickListener rewindClickListener;
    private final View.OnClickListener nonStopClickListener;
    private final View.OnClickListener signInClickListener;
    /**
     * Uses source id 2, which has no case in the click switch; its events go to
     * _internalCallbackOnLongClick instead.
     */
    private final View.OnLongClickListener actionBarLongClickListener;
    private final View.OnClickListener supportClickListener;
    private final View.OnClickListener autoDownloadClickListener;
    private final View.OnClickListener signOutClickListener;
    private final View.OnClickListener downloadPathClickListener;
    private final View.OnClickListener subscribesClickListener;
    private final View.OnClickListener wifiOnlyClickListener;
    // variables
    private SettingsFragment fragment;
    /**
     * When null, the user views receive null texts, a speed of 0 and the not-logged-in
     * visibilities, and the rewind click does nothing.
     */
    private User user;
    // two-way binding: writes the checkbox state back to the fragment's flag
    private android.databinding.InverseBindingListener nonStopPlayingListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Attached only on a pass that has 0x40 set. Setting the observable calls
            // onNonStopChanged through slot 1 while that slot is registered, which marks 0x2 and
            // sets the checkbox again on the next pass.
            boolean checked = nonStopPlayingCheck.isChecked();
            SettingsFragment fragment = SettingsBinding.this.fragment;
            if (fragment != null) {
                ObservableBoolean nonStopPlaying = fragment.getNonStopPlaying();
                if (nonStopPlaying != null) {
                    nonStopPlaying.set(checked);
                }
            }
        }
    };
    private android.databinding.InverseBindingListener wifiOnlyListener = new android.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Same path as the non-stop listener, through slot 2 and bit 0x4; with no fragment or
            // no wifiOnly object, the checkbox change is not stored anywhere.
            boolean checked = wifiOnlyCheck.isChecked();
            SettingsFragment fragment = SettingsBinding.this.fragment;
            if (fragment != null) {
                ObservableBoolean wifiOnly = fragment.getWifiOnly();
                if (wifiOnly != null) {
                    wifiOnly.set(checked);
                }
            }
        }
    };
    // state
    private long dirtyFlags = -1L;

    static {
        // Slots 22 to 33 go to these id-found views, after slots 0 to 21 used by the views that
        // carry binding tags; mapBindings uses the numbers as array positions.
        sViewsWithIds.put(R.id.scrollviewSettings, 22);
        sViewsWithIds.put(R.id.lrContent, 23);
        sViewsWithIds.put(R.id.lrHeader, 24);
        sViewsWithIds.put(R.id.centerGuideline, 25);
        sViewsWithIds.put(R.id.viewDivider, 26);
        sViewsWithIds.put(R.id.tvNonStopPlayingTitle, 27);
        sViewsWithIds.put(R.id.tvNonStopPlayingSubTitle, 28);
        sViewsWithIds.put(R.id.tvSubscribesTitle, 29);
        sViewsWithIds.put(R.id.tvSubscribesDescription, 30);
        sViewsWithIds.put(R.id.tvDownloadOnlyWifi, 31);
        sViewsWithIds.put(R.id.tvAutoDownloadTitle, 32);
        sViewsWithIds.put(R.id.tvDownloadPathTitle, 33);
    }

    /**
     * Each view is taken from the mapped array by its slot. Views used by bindings or listeners
     * also get their tag reset to null, while the id-found views in slots 22 to 33 keep theirs.
     */
    public SettingsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 4 matches the four observed-field slots, 0 to 3, that executeBindings() registers and
        // onFieldChange(int, Object, int) dispatches.
        super(bindingComponent, root, 4);
        // 34 is the array length, so slots 0 to 33, the highest being downloadPathTitle's 33.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.centerGuideline = (Guideline) bindings[25];
        this.nonStopPlayingCheck = (CheckBox) bindings[13];
        this.nonStopPlayingCheck.setTag(null);
        this.wifiOnlyCheck = (CheckBox) bindings[16];
        this.wifiOnlyCheck.setTag(null);
        this.rowAutoDownload = (ConstraintLayout) bindings[17];
        this.rowAutoDownload.setTag(null);
        this.rowDownloadPath = (ConstraintLayout) bindings[18];
        this.rowDownloadPath.setTag(null);
        this.rowNonStopPlaying = (ConstraintLayout) bindings[12];
        this.rowNonStopPlaying.setTag(null);
        this.rowWifiOnly = (ConstraintLayout) bindings[15];
        this.rowWifiOnly.setTag(null);
        this.rowSubscribes = (ConstraintLayout) bindings[14];
        this.rowSubscribes.setTag(null);
        this.actionBarContainer = (FrameLayout) bindings[1];
        this.actionBarContainer.setTag(null);
        this.userImage = (SimpleDraweeView) bindings[6];
        this.userImage.setTag(null);
        this.lrContent = (LinearLayout) bindings[23];
        this.lrHeader = (RelativeLayout) bindings[24];
        this.headerLayout = (RelativeLayout) bindings[0];
        this.headerLayout.setTag(null);
        this.socialSection = (LinearLayout) bindings[2];
        this.socialSection.setTag(null);
        this.nonSocialSection = (LinearLayout) bindings[4];
        this.nonSocialSection.setTag(null);
        this.avatarImage = (SimpleDraweeView) bindings[5];
        this.avatarImage.setTag(null);
        this.userName = (FontTextView) bindings[7];
        this.userName.setTag(null);
        this.playbackSpeedRow = (ConstraintLayout) bindings[10];
        this.playbackSpeedRow.setTag(null);
        this.rewindRow = (ConstraintLayout) bindings[8];
        this.rewindRow.setTag(null);
        this.settingsScroll = (ScrollView) bindings[22];
        this.autoDownloadTitle = (FontTextView) bindings[32];
        this.signOutLink = (FontTextView) bindings[21];
        this.signOutLink.setTag(null);
        this.downloadOnlyWifiTitle = (FontTextView) bindings[31];
        this.downloadPathText = (FontTextView) bindings[19];
        this.downloadPathText.setTag(null);
        this.downloadPathTitle = (FontTextView) bindings[33];
        this.signInLink = (FontTextView) bindings[20];
        this.signInLink.setTag(null);
        this.supportRow = (FontTextView) bindings[3];
        this.supportRow.setTag(null);
        this.nonStopPlayingSubtitle = (FontTextView) bindings[28];
        this.nonStopPlayingTitle = (FontTextView) bindings[27];
        this.playbackSpeedText = (FontTextView) bindings[11];
        this.playbackSpeedText.setTag(null);
        this.rewindStepText = (FontTextView) bindings[9];
        this.rewindStepText.setTag(null);
        this.subscribesDescription = (FontTextView) bindings[30];
        this.subscribesTitle = (FontTextView) bindings[29];
        this.viewDivider = (View) bindings[26];
        // Ties the root view to this binding so the binding can be looked up again from that view.
        setRootTag(root);
        // listeners
        this.actionBarClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        this.playbackSpeedClickListener = new android.databinding.generated.callback.OnClickListener(this, 5);
        this.rewindClickListener = new android.databinding.generated.callback.OnClickListener(this, 4);
        this.nonStopClickListener = new android.databinding.generated.callback.OnClickListener(this, 6);
        this.signInClickListener = new android.databinding.generated.callback.OnClickListener(this, 11);
        this.actionBarLongClickListener = new android.databinding.generated.callback.OnLongClickListener(this, 2);
        this.supportClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.autoDownloadClickListener = new android.databinding.generated.callback.OnClickListener(this, 9);
        this.signOutClickListener = new android.databinding.generated.callback.OnClickListener(this, 12);
        this.downloadPathClickListener = new android.databinding.generated.callback.OnClickListener(this, 10);
        this.subscribesClickListener = new android.databinding.generated.callback.OnClickListener(this, 7);
        this.wifiOnlyClickListener = new android.databinding.generated.callback.OnClickListener(this, 8);
        // Runs after every field and listener is assigned, so the first pass of executeBindings()
        // sees 0x40 and can attach them all.
        invalidateAll();
    }

    /**
     * Only fieldId 0 counts as a change of the whole value; any other id leaves the flags alone
     * and returns false, so the base class requests no rebind for it.
     */
    private boolean onLoadingChanged(ObservableBoolean loading, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Slot 1 handler: marks 0x2, which only the 0x52 mask in executeBindings() reads, so just
     * nonStopPlayingCheck is refreshed.
     */
    private boolean onNonStopChanged(ObservableBoolean nonStopPlaying, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Slot 2 handler: marks 0x4, read by the 0x54 mask, which refreshes only wifiOnlyCheck.
     */
    private boolean onWifiOnlyChanged(ObservableBoolean wifiOnly, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
                    return true;
            }
        }
        return false;
    }
    /**
     * Slot 3 handler: marks 0x8, read by the 0x58 mask, which refreshes only rowWifiOnly's enabled
     * state.
     */
    private boolean onSavingChanged(ObservableBoolean saving, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
                    return true;
            }
        }
        return false;
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        switch(sourceId) {
            case 3: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.supportRow);
                }
                break;
            }
            // Needs both a fragment and a user: without a user the rewind dialog is not shown. The
            // dialog gets the row's context and the user's rewind type.
            case 4: {
                SettingsFragment fragment = this.fragment;
                User user = this.user;
                if (fragment != null) {
                    ConstraintLayout rewindRow = this.rewindRow;
                    if (rewindRow != null) {
                        if (user != null) {
                            int userGetRewindType = user.getRewindType();

                            fragment.showRewindDialog(rewindRow.getContext(), userGetRewindType);
                        }
                    }
                }
                break;
            }
            case 12: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.signOutLink);
                }
                break;
            }
            case 1: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.actionBarContainer);
                }
                break;
            }
            case 11: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.signInLink);
                }
                break;
            }
            // Unlike the rewind case, this needs no user, only the fragment and the row's context.
            case 5: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    ConstraintLayout playbackSpeedRow = this.playbackSpeedRow;
                    if (playbackSpeedRow != null) {
                        fragment.showPlaybackSpeedDialog(playbackSpeedRow.getContext());
                    }
                }
                break;
            }
            // The wifi and non-stop rows call the toggle methods rather than onClick, apart from
            // the inverse listeners that the checkboxes themselves carry.
            case 8: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.toggleWifiOnly();
                }
                break;
            }
            case 10: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.rowDownloadPath);
                }
                break;
            }
            case 7: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.rowSubscribes);
                }
                break;
            }
            case 9: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.onClick(this.rowAutoDownload);
                }
                break;
            }
            case 6: {
                SettingsFragment fragment = this.fragment;
                if (fragment != null) {
                    fragment.toggleNonStopPlaying();
                }
                break;
            }
        }
    }
    /**
     * Stores the user first and then marks 0x20 under the lock, so executeBindings() never sees the
     * bit without the new user. The 14 must match the case in setVariable(int, Object).
     */
    public void setUser(User user) {
        this.user = user;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Same order as setUser: field first, then 0x10 under the lock, then notifyPropertyChanged(4)
     * and a rebind request. 0x10 is in every fragment mask, so the next pass re-reads and
     * re-registers all four observables from the new fragment and recomputes the playback speed
     * row.
     */
    public void setFragment(SettingsFragment fragment) {
        this.fragment = fragment;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public boolean setVariable(int variableId, Object variable) {
        switch(variableId) {
            case 4 :
                setFragment((SettingsFragment) variable);
                return true;
            case 14 :
                setUser((User) variable);
                return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onLoadingChanged((ObservableBoolean) object, fieldId);
            case 1 :
                return onNonStopChanged((ObservableBoolean) object, fieldId);
            case 2 :
                return onWifiOnlyChanged((ObservableBoolean) object, fieldId);
            case 3 :
                return onSavingChanged((ObservableBoolean) object, fieldId);
        }
        return false;
    }

    // Pushes the fragment and user state into the views for every dirty bit
    @Override
    protected void executeBindings() {
        // Snapshot and reset happen under one lock, so a bit set by another thread after this
        // point stays in the field for the next pass rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Both are read once into locals, so a setter running during the pass cannot mix old and
        // new objects in one update; the bit it sets leads to another pass.
        SettingsFragment fragment = this.fragment;
        User user = this.user;
        int playbackSpeedRowVisibility;
        boolean fragmentNonStopPlayingGet;
        boolean fragmentGetLoading;
        boolean checked;
        boolean fragmentGetSaving;

        // 0x5f is 0x40 and 0x10 plus the four observable bits 0x1 to 0x8, and each inner mask is
        // 0x50 plus one of those bits. The first pass or a new fragment refreshes all four, while
        // a single observable change refreshes only its own. Example: after onWifiOnlyChanged the
        // flags are 0x4, only 0x54 matches, and only wifiOnlyCheck is set.
        if ((dirtyFlags & 0x5fL) != 0) {
            if ((dirtyFlags & 0x51L) != 0) {
                ObservableBoolean fragmentLoading = fragment != null ? fragment.getLoading() : null;
                // Moves slot 0 onto the current fragment's loading object, or onto nothing when it
                // is null, and stops observing whatever that slot held before.
                updateRegistration(0, fragmentLoading);
                fragmentGetLoading = fragmentLoading != null ? fragmentLoading.get() : false;
            } else {
                fragmentGetLoading = false;
            }
            if ((dirtyFlags & 0x52L) != 0) {
                ObservableBoolean fragmentNonStopPlaying = fragment != null ? fragment.getNonStopPlaying() : null;
                updateRegistration(1, fragmentNonStopPlaying);
                fragmentNonStopPlayingGet = fragmentNonStopPlaying != null ? fragmentNonStopPlaying.get() : false;
            } else {
                fragmentNonStopPlayingGet = false;
            }
            if ((dirtyFlags & 0x54L) != 0) {
                ObservableBoolean fragmentWifiOnly = fragment != null ? fragment.getWifiOnly() : null;
                updateRegistration(2, fragmentWifiOnly);
                checked = fragmentWifiOnly != null ? fragmentWifiOnly.get() : false;
            } else {
                checked = false;
            }
            if ((dirtyFlags & 0x58L) != 0) {
                ObservableBoolean fragmentSaving = fragment != null ? fragment.getSaving() : null;
                updateRegistration(3, fragmentSaving);
                fragmentGetSaving = fragmentSaving != null ? fragmentSaving.get() : false;
            } else {
                fragmentGetSaving = false;
            }
            // Runtime-permission support depends only on the fragment, so it is recomputed on 0x10
            // or 0x40 alone. Example: with a null fragment the value is false and the row becomes
            // GONE.
            if ((dirtyFlags & 0x50L) != 0) {
                boolean fragmentSupportsRuntimePermissions = fragment != null ? fragment.supportsRuntimePermissions() : false;
                if((dirtyFlags & 0x50L) != 0) {
                    if(fragmentSupportsRuntimePermissions) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }
                playbackSpeedRowVisibility = fragmentSupportsRuntimePermissions ? View.VISIBLE : View.GONE;
            } else {
                // Placeholder when the row's visibility is not recomputed; it is only written
                // under the 0x50 mask, which cannot match on this branch.
                playbackSpeedRowVisibility = View.VISIBLE;
            }
        } else {
            // Nothing fragment-related is dirty. Definite assignment needs these values, but none
            // reaches a view, because every write below that uses them is guarded by a mask inside
            // 0x5f.
            playbackSpeedRowVisibility = View.VISIBLE;
            fragmentNonStopPlayingGet = false;
            fragmentGetLoading = false;
            checked = false;
            fragmentGetSaving = false;
        }

        String userName;
        String userImageUrl;
        String userDownloadPath;
        String userRewindStepLabel;
        int nonSocialSectionVisibility;
        int socialSectionVisibility;
        float userPlaybackSpeed;
        // 0x60 means user replaced or first pass. Example: a user whose isSocialLoggedIn() is true
        // gives socialSection GONE, nonSocialSection VISIBLE, and signInLink GONE.
        if ((dirtyFlags & 0x60L) != 0) {
            boolean userIsSocialLoggedIn;
            if (user != null) {
                userName = user.getName();
                // The download path needs a Context, which the download path text view supplies.
                userDownloadPath = user.getDownloadPath(downloadPathText.getContext());
                userImageUrl = user.getImageUrl();
                userRewindStepLabel = user.getRewindStepLabel();
                userIsSocialLoggedIn = user.isSocialLoggedIn();
                userPlaybackSpeed = user.getPlaybackSpeed();
            } else {
                userDownloadPath = null;
                userImageUrl = null;
                userName = null;
                userRewindStepLabel = null;
                userPlaybackSpeed = 0.0F;
                userIsSocialLoggedIn = false;
            }
            if((dirtyFlags & 0x60L) != 0) {
                if(userIsSocialLoggedIn) {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }
            // read user.socialLoggedIn() ? View.GONE : View.VISIBLE
            socialSectionVisibility = userIsSocialLoggedIn ? View.GONE : View.VISIBLE;
            // read user.socialLoggedIn() ? View.VISIBLE : View.GONE
            nonSocialSectionVisibility = userIsSocialLoggedIn ? View.VISIBLE : View.GONE;
        } else {
            // Only applied under 0x60, which cannot match here, so these zeros and nulls never
            // reach a view.
            userName = null;
            userImageUrl = null;
            userDownloadPath = null;
            userRewindStepLabel = null;
            nonSocialSectionVisibility = 0;
            socialSectionVisibility = 0;
            userPlaybackSpeed = 0.0F;
        }

        if ((dirtyFlags & 0x52L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.nonStopPlayingCheck, fragmentNonStopPlayingGet);
        }
        // Set only on the 0x40 pass because the listener objects never change after construction;
        // a replaced fragment is picked up at click time through the field.
        if ((dirtyFlags & 0x40L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.nonStopPlayingCheck, (CompoundButton.OnCheckedChangeListener) null, nonStopPlayingListener);
            android.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.wifiOnlyCheck, (CompoundButton.OnCheckedChangeListener)null, wifiOnlyListener);
            this.rowAutoDownload.setOnClickListener(this.autoDownloadClickListener);
            this.rowDownloadPath.setOnClickListener(this.downloadPathClickListener);
            this.rowNonStopPlaying.setOnClickListener(this.nonStopClickListener);
            this.rowWifiOnly.setOnClickListener(this.wifiOnlyClickListener);
            this.rowSubscribes.setOnClickListener(this.subscribesClickListener);
            this.actionBarContainer.setOnClickListener(this.actionBarClickListener);
            this.actionBarContainer.setOnLongClickListener(this.actionBarLongClickListener);
            this.playbackSpeedRow.setOnClickListener(this.playbackSpeedClickListener);
            this.rewindRow.setOnClickListener(this.rewindClickListener);
            this.signOutLink.setOnClickListener(this.signOutClickListener);
            this.signInLink.setOnClickListener(this.signInClickListener);
            this.supportRow.setOnClickListener(this.supportClickListener);
        }
        if ((dirtyFlags & 0x54L) != 0) {
            android.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.wifiOnlyCheck, checked);
        }
        // rowNonStopPlaying's enabled state takes the loading flag, and rowWifiOnly's takes the
        // saving flag.
        if ((dirtyFlags & 0x51L) != 0) {
            ViewBindings.setEnabledState(this.rowNonStopPlaying, fragmentGetLoading);
        }
        if ((dirtyFlags & 0x58L) != 0) {
            ViewBindings.setEnabledState(this.rowWifiOnly, fragmentGetSaving);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // userImage and avatarImage both take userImageUrl, which is null when there is no
            // user.
            User.setImage(this.userImage, userImageUrl);
            this.socialSection.setVisibility(socialSectionVisibility);
            this.nonSocialSection.setVisibility(nonSocialSectionVisibility);
            ViewBindings.loadImageFromUrl(this.avatarImage, userImageUrl, 0.75F, 2, 8);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.userName, userName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.downloadPathText, userDownloadPath);
            // signInLink shares socialSection's visibility: it is VISIBLE only when
            // isSocialLoggedIn is false.
            this.signInLink.setVisibility(socialSectionVisibility);
            ViewBindings.setFloatText(this.playbackSpeedText, userPlaybackSpeed);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.rewindStepText, userRewindStepLabel);
        }
        // Guarded by 0x50, the same mask under which playbackSpeedRowVisibility was computed.
        if ((dirtyFlags & 0x50L) != 0) {
            this.playbackSpeedRow.setVisibility(playbackSpeedRowVisibility);
        }
    }
    @Override
    public final boolean _internalCallbackOnLongClick(int sourceId, View callbackArg_0) {
        SettingsFragment fragment = this.fragment;
        return fragment != null ? fragment.onActionBarLongClick(this.actionBarContainer) : false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Assigns rather than ORs, so earlier bits are replaced by 0x40; that bit is in every mask
     * executeBindings() tests, so nothing is lost.
     */
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x40L;
        }
        requestRebind();
    }
}
