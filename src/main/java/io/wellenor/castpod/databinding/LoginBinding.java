/*
 * Binds a login screen: the constructor maps 27 views, clears the tags on all but the four views
 * found by id, creates three click listeners numbered 1 to 3 and calls invalidateAll. The first
 * executeBindings sees bit 2, sets the Facebook, Google and skip listeners, and loads a fixed
 * drawable into each of the 19 parallax image views. setPresenter stores a LoginFragment and sets
 * bit 1, which no binding step tests, so the presenter matters only when a click comes in through
 * _internalCallbackOnClick. The flag word is shared by the setter, hasPendingBindings and
 * executeBindings, and after construction it is touched only inside synchronized (this).
 */
package io.wellenor.castpod.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.ViewBindings;
import io.wellenor.castpod.modules.login.LoginFragment;
import io.wellenor.castpod.views.LoginRoundView;
import io.wellenor.castpod.views.styled.FontButton;
import io.wellenor.castpod.views.styled.FontTextView;
import io.wellenor.parallaxlayerlayout.ParallaxLayerLayout;

public class LoginBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Four views in slots 23 to 26 are found by id; slots 0 to 22 hold the root, the 19 parallax
     * images (1 to 19), the two buttons (20, 21) and the skip text (22).
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Read only in _internalCallbackOnClick; while it is null, clicks are dropped.
     */
    private LoginFragment presenter;
    public final LoginRoundView loginRoundView;
    public final FontButton facebookButton;
    public final SimpleDraweeView parallaxVegetarian;
    private final View.OnClickListener facebookClickListener;
    public final SimpleDraweeView parallaxFootball;
    public final SimpleDraweeView parallaxDraft;
    public final LinearLayout loginControls;
    private final FrameLayout root;
    private final View.OnClickListener googleClickListener;
    public final SimpleDraweeView parallaxWtf;
    public final SimpleDraweeView parallaxYm;
    public final SimpleDraweeView parallaxBigStory;
    public final SimpleDraweeView parallaxBbc;
    public final SimpleDraweeView parallaxVegetarian2;
    public final SimpleDraweeView parallaxCoukage;
    public final SimpleDraweeView parallaxVegetarian3;
    public final SimpleDraweeView parallaxMindset;
    public final SimpleDraweeView parallaxCoukage2;
    public final SimpleDraweeView parallaxCover;
    public final SimpleDraweeView parallaxSocrave;
    public final SimpleDraweeView parallaxSnarky;
    public final SimpleDraweeView parallaxPlayLife;
    public final SimpleDraweeView parallaxCount;
    public final SimpleDraweeView parallaxPuty;
    public final SimpleDraweeView parallaxMethod;
    public final FontButton googleButton;
    private final View.OnClickListener skipClickListener;
    public final ParallaxLayerLayout parallaxLayout;
    public final FontTextView skipText;
    public final FontTextView titleText;
    /**
     * -1 sets every bit until the constructor's invalidateAll replaces it with 2.
     */
    private long dirtyFlags = -1;

    /**
     * Hands the bound view to presenter.onClick, not the view argument. Ids are 1 Facebook, 2 Google
     * and 3 skip. A null presenter or an unknown id drops the click.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId, View view) {
        // Typed TextView because the two FontButton fields and the FontTextView skip field are all
        // assigned to it.
        TextView clickedView;
        LoginFragment presenter = this.presenter;
        if (presenter != null) {
            switch (sourceId) {
                case 1:
                    clickedView = this.facebookButton;
                    break;
                case 2:
                    clickedView = this.googleButton;
                    break;
                case 3:
                    clickedView = this.skipText;
                    break;
                default:
                    return;
            }
            presenter.onClick(clickedView);
        }
    }

    /**
     * Sets bit 1, which executeBindings never tests, so the rebind this requests changes no view
     * and the new presenter takes effect at the next click; 4 is the id setVariable maps to this
     * setter.
     */
    public void setPresenter(LoginFragment presenter) {
        this.presenter = presenter;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    static {
        // The view with id ivBlurView fills slot 24, which the constructor casts to
        // LoginRoundView.
        sViewsWithIds.put(R.id.parallaxLayout, 23);
        sViewsWithIds.put(R.id.ivBlurView, 24);
        sViewsWithIds.put(R.id.tvTitle, 25);
        sViewsWithIds.put(R.id.lrLoginContol, 26);
    }

    public LoginBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.facebookButton = (FontButton) bindings[20];
        this.facebookButton.setTag(null);
        this.loginRoundView = (LoginRoundView) bindings[24];
        this.loginControls = (LinearLayout) bindings[26];
        this.root = (FrameLayout) bindings[0];
        this.root.setTag(null);
        this.googleButton = (FontButton) bindings[21];
        this.googleButton.setTag(null);
        this.parallaxBbc = (SimpleDraweeView) bindings[15];
        this.parallaxBbc.setTag(null);
        this.parallaxBigStory = (SimpleDraweeView) bindings[14];
        this.parallaxBigStory.setTag(null);
        this.parallaxCount = (SimpleDraweeView) bindings[7];
        this.parallaxCount.setTag(null);
        this.parallaxCoukage = (SimpleDraweeView) bindings[17];
        this.parallaxCoukage.setTag(null);
        this.parallaxCoukage2 = (SimpleDraweeView) bindings[2];
        this.parallaxCoukage2.setTag(null);
        this.parallaxCover = (SimpleDraweeView) bindings[3];
        this.parallaxCover.setTag(null);
        this.parallaxDraft = (SimpleDraweeView) bindings[11];
        this.parallaxDraft.setTag(null);
        this.parallaxFootball = (SimpleDraweeView) bindings[10];
        this.parallaxFootball.setTag(null);
        this.parallaxLayout = (ParallaxLayerLayout) bindings[23];
        this.parallaxMethod = (SimpleDraweeView) bindings[9];
        this.parallaxMethod.setTag(null);
        this.parallaxMindset = (SimpleDraweeView) bindings[19];
        this.parallaxMindset.setTag(null);
        this.parallaxPlayLife = (SimpleDraweeView) bindings[6];
        this.parallaxPlayLife.setTag(null);
        this.parallaxPuty = (SimpleDraweeView) bindings[8];
        this.parallaxPuty.setTag(null);
        this.parallaxSnarky = (SimpleDraweeView) bindings[5];
        this.parallaxSnarky.setTag(null);
        this.parallaxSocrave = (SimpleDraweeView) bindings[4];
        this.parallaxSocrave.setTag(null);
        this.parallaxVegetarian = (SimpleDraweeView) bindings[1];
        this.parallaxVegetarian.setTag(null);
        this.parallaxVegetarian2 = (SimpleDraweeView) bindings[16];
        this.parallaxVegetarian2.setTag(null);
        this.parallaxVegetarian3 = (SimpleDraweeView) bindings[18];
        this.parallaxVegetarian3.setTag(null);
        this.parallaxWtf = (SimpleDraweeView) bindings[12];
        this.parallaxWtf.setTag(null);
        this.parallaxYm = (SimpleDraweeView) bindings[13];
        this.parallaxYm.setTag(null);
        this.skipText = (FontTextView) bindings[22];
        this.skipText.setTag(null);
        // titleText comes from tvTitle and, like the other views found by id, is never touched in
        // executeBindings.
        this.titleText = (FontTextView) bindings[25];

        setRootTag(root);
        // Each number must match a case in _internalCallbackOnClick(int, View): 1 Facebook, 2 Google,
        // 3 skip.
        this.googleClickListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        this.skipClickListener = new android.databinding.generated.callback.OnClickListener(this, 3);
        this.facebookClickListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Sets bit 2, the only bit executeBindings tests, so the first pass sets the listeners and
        // the images.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            boolean pending = true;
            // True while any bit is set, including bit 1 from setPresenter, even though no view
            // depends on it.
            if (this.dirtyFlags == 0) {
                pending = false;
            }
            return pending;
        }
    }

    // Marks every binding dirty so the next pass rebinds all views.
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the word with 2 and drops a pending bit 1, which changes nothing since no
            // step reads that bit.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Accepts only id 4 and returns false for any other; a value that is not a LoginFragment
     * throws ClassCastException, while null is stored and makes later clicks drop.
     */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (4 != variableId) {
            return false;
        }
        setPresenter((LoginFragment) value);
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false; the 0 passed to super registers no observable slots.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the flags under the lock, so bits set by a concurrent setter are kept
        // for the next pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        LoginFragment presenter = this.presenter;
        // Static images and listeners are only bound on a full rebind
        if ((2 & dirtyFlags) != 0) {
            // All three listeners are set inside this block, so any invalidateAll reinstalls them
            // along with the images.
            this.facebookButton.setOnClickListener(this.facebookClickListener);
            this.googleButton.setOnClickListener(this.googleClickListener);
            // Each call gives ViewBindings.setImageResource a view and a drawable resource; three
            // views share ic_login_parallax_vegetarian and two share ic_login_parallax_coukage.
            ViewBindings.setImageResource(this.parallaxVegetarian, R.drawable.ic_login_parallax_vegetarian);
            ViewBindings.setImageResource(this.parallaxFootball, R.drawable.ic_login_parallax_football);
            ViewBindings.setImageResource(this.parallaxDraft, R.drawable.ic_login_parallax_draft);
            ViewBindings.setImageResource(this.parallaxWtf, R.drawable.ic_login_parallax_wtf);
            ViewBindings.setImageResource(this.parallaxYm, R.drawable.ic_login_parallax_ym);
            ViewBindings.setImageResource(this.parallaxBigStory, R.drawable.ic_login_parallax_big_story);
            ViewBindings.setImageResource(this.parallaxBbc, R.drawable.ic_login_parallax_bbc);
            ViewBindings.setImageResource(this.parallaxVegetarian2, R.drawable.ic_login_parallax_vegetarian);
            ViewBindings.setImageResource(this.parallaxCoukage, R.drawable.ic_login_parallax_coukage);
            ViewBindings.setImageResource(this.parallaxVegetarian3, R.drawable.ic_login_parallax_vegetarian);
            ViewBindings.setImageResource(this.parallaxMindset, R.drawable.ic_login_parallax_mindset);
            ViewBindings.setImageResource(this.parallaxCoukage2, R.drawable.ic_login_parallax_coukage);
            ViewBindings.setImageResource(this.parallaxCover, R.drawable.ic_login_parallax_cover);
            ViewBindings.setImageResource(this.parallaxSocrave, R.drawable.ic_login_parallax_socrave);
            ViewBindings.setImageResource(this.parallaxSnarky, R.drawable.ic_login_parallax_snarky);
            ViewBindings.setImageResource(this.parallaxPlayLife, R.drawable.ic_login_parallax_play_life);
            ViewBindings.setImageResource(this.parallaxCount, R.drawable.ic_login_parallax_count);
            ViewBindings.setImageResource(this.parallaxPuty, R.drawable.ic_login_parallax_puty);
            ViewBindings.setImageResource(this.parallaxMethod, R.drawable.ic_login_parallax_method);
            this.skipText.setOnClickListener(this.skipClickListener);
        }
    }
}
