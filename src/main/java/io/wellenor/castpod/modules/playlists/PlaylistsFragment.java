/*
 * Shows the playlists screen as a tab strip above a view pager whose pages come from
 * PlaylistsPagerAdapter. Once the view exists, setupTabs attaches the adapter, links the tab
 * layout to the pager and replaces each generated tab with an inflated text header titled from
 * PlaylistsTab.
 */
package io.wellenor.castpod.modules.playlists;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import io.wellenor.castpod.R;
import io.wellenor.castpod.data.tabs_content.PlaylistsTab;
import io.wellenor.castpod.databinding.PlaylistsTabsBinding;
import io.wellenor.castpod.databinding.TextHeaderBinding;
import io.wellenor.castpod.modules.base.PlainBindingFragment;

public class PlaylistsFragment extends PlainBindingFragment<PlaylistsTabsBinding> {

    public static PlaylistsFragment newInstance() {
        Bundle args = new Bundle();
        PlaylistsFragment fragment = new PlaylistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_playlists;
    }

    private void setupTabs(Context context) {
        PlaylistsPagerAdapter pagerAdapter = new PlaylistsPagerAdapter(getChildFragmentManager());
        binding.viewPagerPlaylists.setAdapter(pagerAdapter);
        // Setting the offscreen limit to the number of tabs keeps every page alive while
        // switching, rather than only the neighbouring pages.
        binding.viewPagerPlaylists.setOffscreenPageLimit(PlaylistsTab.values().length);

        binding.tabLayoutPlaylists.setupWithViewPager(binding.viewPagerPlaylists);
        binding.tabLayoutPlaylists.setSelectedTabIndicatorColor(ContextCompat.getColor( context, R.color.colorBlack));
        // Custom tab views are applied only after setupWithViewPager, because that call rebuilds
        // the tabs from the adapter and would discard them.
        for (int index = 0; index < binding.tabLayoutPlaylists.getTabCount(); index++) {
            TextHeaderBinding headerBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.item_podcasts_tabview, null, false);
            headerBinding.title.setText(PlaylistsTab.getTitle(index));
            // The header is inflated without a parent, so its layout params are set by hand to
            // make it fill the tab.
            headerBinding.getRoot().setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            headerBinding.getRoot().setPadding(0, 0,0, 0);
            binding.tabLayoutPlaylists.getTabAt(index).setCustomView(headerBinding.getRoot());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupTabs(view.getContext());
    }
}
