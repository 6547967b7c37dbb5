/*
 * Maps the app's binding layouts to their binding classes, and root view tags to layout ids, for
 * the data binding runtime. getLayoutId turns a root tag of the form "layout/<name>_0" into a
 * layout id, and getDataBinder turns that id plus the inflated root view into a new binding. Both
 * lookups return a not-found value (0 or null) instead of throwing. A layout listed in only one of
 * the two switches would either never be recognised from its tag or map to no binding.
 * convertBrIdToString reads a fixed table of variable names by index.
 */
package android.databinding;

import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.databinding.ActionButtonBinding;
import io.wellenor.castpod.databinding.BestPodcastItemBinding;
import io.wellenor.castpod.databinding.CatalogActionbarBinding;
import io.wellenor.castpod.databinding.CatalogFragmentBinding;
import io.wellenor.castpod.databinding.CatalogItemListBinding;
import io.wellenor.castpod.databinding.CategoriesBlockBinding;
import io.wellenor.castpod.databinding.CategoryCellBinding;
import io.wellenor.castpod.databinding.CategoryItemBinding;
import io.wellenor.castpod.databinding.CheckableItemBinding;
import io.wellenor.castpod.databinding.CollapsedPlaybackControlsBinding;
import io.wellenor.castpod.databinding.ContentMainBinding;
import io.wellenor.castpod.databinding.DrawerMenuBinding;
import io.wellenor.castpod.databinding.EpisodeDescriptionBinding;
import io.wellenor.castpod.databinding.EpisodePlayerBinding;
import io.wellenor.castpod.databinding.FeaturedPodcastBinding;
import io.wellenor.castpod.databinding.FragmentSetupCategoriesBinding;
import io.wellenor.castpod.databinding.FragmentSetupPodcastsBinding;
import io.wellenor.castpod.databinding.FullscreenPlayerBinding;
import io.wellenor.castpod.databinding.ItemMainTabviewBinding;
import io.wellenor.castpod.databinding.LoginBinding;
import io.wellenor.castpod.databinding.MainContainerBinding;
import io.wellenor.castpod.databinding.PageListBinding;
import io.wellenor.castpod.databinding.PlayControlsBinding;
import io.wellenor.castpod.databinding.PlaylistsTabsBinding;
import io.wellenor.castpod.databinding.PodcastCardBinding;
import io.wellenor.castpod.databinding.PodcastDetailBinding;
import io.wellenor.castpod.databinding.PodcastFrameBinding;
import io.wellenor.castpod.databinding.PodcastItemBinding;
import io.wellenor.castpod.databinding.PodcastListBinding;
import io.wellenor.castpod.databinding.PodcastPagerBinding;
import io.wellenor.castpod.databinding.PodcastPopupBinding;
import io.wellenor.castpod.databinding.SearchQueryBinding;
import io.wellenor.castpod.databinding.SettingsBinding;
import io.wellenor.castpod.databinding.TextFooterBinding;
import io.wellenor.castpod.databinding.TextHeaderBinding;

/**
 * Maps each binding layout to its hand-kept binding class. DataBindingUtil and ViewDataBinding
 * call it; the annotation processor that would generate it is off.
 */
class DataBinderMapper {
    /**
     * At 14 or more, setRootTag keeps the binding under the library's R.id.dataBinding and leaves
     * the root's own tag alone.
     */
    static final int TARGET_MIN_SDK = 21;

    /** Names of the variable ids the bindings use; the index is the id. */
    private static final String[] BR_NAMES = {
            "_all", "block", "downloadState", "episode", "presenter", "selected", "item", "playState",
            "podcast", "popup", "position", "visible", "text", "media", "user"
    };

    /**
     * Holds no state, since every lookup is a switch over constants, so any instance gives the
     * same answers.
     */
    public DataBinderMapper() {
    }

    /**
     * Returns a new binding for the inflated root of layoutId, or null for a layout without one.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // R.layout fields can be case labels only because they are compile-time constants. Each
        // case builds a fresh binding over the given root, so two calls for the same view give two
        // separate bindings.
        switch (layoutId) {
            // Case order does not matter. Each layout id is a distinct constant, and a duplicate
            // label would not compile, so a layout can map to only one binding class.
            case R.layout.dialog_user_token:
                return new ActionButtonBinding(bindingComponent, view);
            case R.layout.fragment_best_podcasts:
                return new CatalogActionbarBinding(bindingComponent, view);
            // Worked trace: the tag "layout/fragment_catalog_0" gives R.layout.fragment_catalog in
            // getLayoutId, and this case then wraps the inflated root in a CatalogFragmentBinding.
            case R.layout.fragment_catalog:
                return new CatalogFragmentBinding(bindingComponent, view);
            case R.layout.fragment_catalog_categories:
                return new CatalogItemListBinding(bindingComponent, view);
            case R.layout.item_catalog_podcasts_section:
                return new CategoriesBlockBinding(bindingComponent, view);
            case R.layout.item_category:
                return new CategoryCellBinding(bindingComponent, view);
            case R.layout.item_catalog_category:
                return new CategoryItemBinding(bindingComponent, view);
            case R.layout.item_push_subscription_header:
                return new CheckableItemBinding(bindingComponent, view);
            case R.layout.fragment_collapsed_playback_controls:
                return new CollapsedPlaybackControlsBinding(bindingComponent, view);
            case R.layout.activity_main:
                return new ContentMainBinding(bindingComponent, view);
            case R.layout.fragment_secondary_queue_lists:
                return new DrawerMenuBinding(bindingComponent, view);
            case R.layout.item_episode:
                return new EpisodeDescriptionBinding(bindingComponent, view);
            case R.layout.dialog_episod_details:
                return new EpisodePlayerBinding(bindingComponent, view);
            case R.layout.item_featured_podcast:
                return new FeaturedPodcastBinding(bindingComponent, view);
            case R.layout.fragment_setup_categories:
                return new FragmentSetupCategoriesBinding(bindingComponent, view);
            case R.layout.fragment_setup_podcasts:
                return new FragmentSetupPodcastsBinding(bindingComponent, view);
            case R.layout.fragment_player:
                return new FullscreenPlayerBinding(bindingComponent, view);
            case R.layout.item_main_tabview:
                return new ItemMainTabviewBinding(bindingComponent, view);
            // fragment_login and activity_login are separate layouts with separate cases, so each
            // tag resolves only to its own binding.
            case R.layout.fragment_login:
                return new LoginBinding(bindingComponent, view);
            case R.layout.activity_login:
                return new MainContainerBinding(bindingComponent, view);
            case R.layout.fragment_page_recyclerview:
                return new PageListBinding(bindingComponent, view);
            case R.layout.item_episode_in_podcast_details:
                return new PlayControlsBinding(bindingComponent, view);
            case R.layout.fragment_playlists:
                return new PlaylistsTabsBinding(bindingComponent, view);
            case R.layout.item_stack_card_podcast:
                return new PodcastCardBinding(bindingComponent, view);
            case R.layout.page_podcast_details_description:
                return new PodcastDetailBinding(bindingComponent, view);
            case R.layout.page_podcast_details_advertisement:
                return new PodcastFrameBinding(bindingComponent, view);
            case R.layout.item_podcast:
                return new PodcastItemBinding(bindingComponent, view);
            case R.layout.item_best_podcast:
                return new BestPodcastItemBinding(bindingComponent, view);
            case R.layout.fragment_podcast_individual_settings:
                return new PodcastListBinding(bindingComponent, view);
            case R.layout.fragment_podcast_details:
                return new PodcastPagerBinding(bindingComponent, view);
            case R.layout.popup_podcast_dropdown:
                return new PodcastPopupBinding(bindingComponent, view);
            case R.layout.item_search_query:
                return new SearchQueryBinding(bindingComponent, view);
            case R.layout.fragment_settings:
                return new SettingsBinding(bindingComponent, view);
            case R.layout.item_podcasts_tabview:
                return new TextHeaderBinding(bindingComponent, view);
            case R.layout.item_setup_podcast_header:
                return new TextFooterBinding(bindingComponent, view);
            // Any id not listed lands here, including the 0 that getLayoutId returns for an
            // unknown tag. The caller then gets null rather than an exception, so it must check
            // the result before using it.
            default:
                return null;
        }
    }

    /**
     * No binding layout has a merge root, so there is never more than one root view.
     */
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // Returns null for every input, whatever views or layoutId are passed, so a caller that
        // hands over several roots gets no binding instead of a failure.
        return null;
    }

    /**
     * Returns the layout for a root tag "layout/&lt;name&gt;_0", or 0 for any other tag.
     */
    public int getLayoutId(String tag) {
        // The null check must come first because a switch on a null String throws
        // NullPointerException; a root view without a tag therefore maps to 0.
        if (tag == null) {
            return 0;
        }
        // The String switch matches the whole tag by equals, so both the "layout/" prefix and the
        // "_0" suffix must be present. For example, "layout/item_podcast_0" gives
        // R.layout.item_podcast, but "item_podcast" or "layout/item_podcast_1" gives 0.
        switch (tag) {
            case "layout/dialog_user_token_0":
                return R.layout.dialog_user_token;
            case "layout/fragment_best_podcasts_0":
                return R.layout.fragment_best_podcasts;
            case "layout/fragment_catalog_0":
                return R.layout.fragment_catalog;
            case "layout/fragment_catalog_categories_0":
                return R.layout.fragment_catalog_categories;
            case "layout/item_catalog_podcasts_section_0":
                return R.layout.item_catalog_podcasts_section;
            case "layout/item_category_0":
                return R.layout.item_category;
            case "layout/item_catalog_category_0":
                return R.layout.item_catalog_category;
            case "layout/item_push_subscription_header_0":
                return R.layout.item_push_subscription_header;
            case "layout/fragment_collapsed_playback_controls_0":
                return R.layout.fragment_collapsed_playback_controls;
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/fragment_secondary_queue_lists_0":
                return R.layout.fragment_secondary_queue_lists;
            case "layout/item_episode_0":
                return R.layout.item_episode;
            case "layout/dialog_episod_details_0":
                return R.layout.dialog_episod_details;
            case "layout/item_featured_podcast_0":
                return R.layout.item_featured_podcast;
            case "layout/fragment_setup_categories_0":
                return R.layout.fragment_setup_categories;
            case "layout/fragment_setup_podcasts_0":
                return R.layout.fragment_setup_podcasts;
            case "layout/fragment_player_0":
                return R.layout.fragment_player;
            case "layout/item_main_tabview_0":
                return R.layout.item_main_tabview;
            case "layout/fragment_login_0":
                return R.layout.fragment_login;
            case "layout/activity_login_0":
                return R.layout.activity_login;
            case "layout/fragment_page_recyclerview_0":
                return R.layout.fragment_page_recyclerview;
            case "layout/item_episode_in_podcast_details_0":
                return R.layout.item_episode_in_podcast_details;
            case "layout/fragment_playlists_0":
                return R.layout.fragment_playlists;
            case "layout/item_stack_card_podcast_0":
                return R.layout.item_stack_card_podcast;
            case "layout/page_podcast_details_description_0":
                return R.layout.page_podcast_details_description;
            case "layout/page_podcast_details_advertisement_0":
                return R.layout.page_podcast_details_advertisement;
            case "layout/item_podcast_0":
                return R.layout.item_podcast;
            case "layout/item_best_podcast_0":
                return R.layout.item_best_podcast;
            case "layout/fragment_podcast_individual_settings_0":
                return R.layout.fragment_podcast_individual_settings;
            case "layout/fragment_podcast_details_0":
                return R.layout.fragment_podcast_details;
            case "layout/popup_podcast_dropdown_0":
                return R.layout.popup_podcast_dropdown;
            case "layout/item_search_query_0":
                return R.layout.item_search_query;
            case "layout/fragment_settings_0":
                return R.layout.fragment_settings;
            case "layout/item_podcasts_tabview_0":
                return R.layout.item_podcasts_tabview;
            case "layout/item_setup_podcast_header_0":
                return R.layout.item_setup_podcast_header;
            // 0 is never a valid resource id, so it works as the not-found value, and
            // getDataBinder's default case turns it into null.
            default:
                return 0;
        }
    }

    /**
     * Returns the variable name for a binding variable id, or null for an unknown id.
     */
    public String convertBrIdToString(int id) {
        // The bounds check keeps an unknown id from throwing ArrayIndexOutOfBoundsException. The
        // table has 15 names, so only ids 0 to 14 are valid: 4 gives "presenter", while -1 or 15
        // gives null.
        if (id < 0 || id >= BR_NAMES.length) {
            return null;
        }
        // The id is used directly as the index, so adding a name anywhere but the end would shift
        // every later id and change what each one resolves to.
        return BR_NAMES[id];
    }
}
