/*
 * Shows all categories in a three-column vertical grid and opens a category's podcast list when
 * one is tapped. When the view is created, a CategorySetupPresenter is made, attached with this
 * fragment as its callback and asked to load categories. Lists that reach onCategories go straight
 * into the grid's adapter. The tap listener and the binding's view model are set in onStart and
 * cleared in onStop, so taps navigate only while the fragment is started. The back icon pops the
 * catalog tab.
 */
package io.wellenor.castpod.modules.tabCatalog.categories;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import io.wellenor.castpod.R;
import io.wellenor.castpod.databinding.CatalogItemListBinding;
import io.wellenor.castpod.architecture.FragmentOperation;
import io.wellenor.castpod.architecture.Tab;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.modules.base.PlainBindingFragment;
import io.wellenor.castpod.modules.listeners.ValueCallback;
import io.wellenor.castpod.modules.setup.CategoryCallbacks;
import io.wellenor.castpod.modules.setup.CategorySetupPresenter;
import io.wellenor.castpod.modules.tabCatalog.bestPodcasts.CatalogFragment;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.adapter.CategoryAdapter;

import java.util.List;

public class CategoriesFragment extends PlainBindingFragment<CatalogItemListBinding>
        implements CategoryCallbacks.CategoriesCallback {
    /**
     * Column count of the grid: with 3, items fill rows of three, so seven categories take three
     * rows, the last holding one.
     */
    private final int spanCount = 3;

    private CategorySetupPresenter presenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapter is installed before loading starts, because onCategories skips the update
        // when the list has no adapter.
        binding.itemsList.setLayoutManager(
                new GridLayoutManager(view.getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        binding.itemsList.setAdapter(new CategoryAdapter());

        // A fresh presenter is built on each view creation, so every new view starts its own load.
        presenter = new CategorySetupPresenter();
        presenter.attachView(this);
        presenter.loadCategories(view.getContext());
    }

    @Override
    public void onCategories(List<Category> categories) {
        // Both null checks make a list that arrives with no view, or with no adapter, a no-op
        // instead of a crash.
        if (binding != null) {
            CategoryAdapter adapter = (CategoryAdapter) binding.itemsList.getAdapter();
            if (adapter != null) {
                adapter.setItems(categories);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalog_categories;
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks on any other view fall through with no action.
        switch (v.getId()) {
            case R.id.ivBack:
                navigate(FragmentOperation.builder().tab(Tab.CATALOG).pop());
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (binding != null) {
            binding.setViewModel(this);

            CategoryAdapter adapter = (CategoryAdapter) binding.itemsList.getAdapter();
            if (adapter != null) {
                // Each start installs a new listener, which pushes the tapped category's podcast
                // list onto the catalog tab.
                adapter.setItemClickListener(new ValueCallback<Category>() {
                    @Override
                    public void onValue(Category category) {
                        navigate(FragmentOperation.builder().tab(Tab.CATALOG)
                                .fragment(CatalogFragment.newInstance(category)).push());
                    }
                });
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (binding != null) {
            // Mirrors onStart, so the binding and the adapter hold no reference to this fragment
            // while it is stopped.
            binding.setViewModel(null);

            CategoryAdapter adapter = (CategoryAdapter) binding.itemsList.getAdapter();
            if (adapter != null) {
                adapter.setItemClickListener(null);
            }
        }
    }
}
