/*
 * Loads categories from the shared CategoryRepository and hands them straight to the attached
 * view. It also keeps the onboarding event to which the selection count is added. loadCategories
 * runs synchronously and skips the callback when no view is attached.
 */
package io.wellenor.castpod.modules.setup;

import android.content.Context;

import io.wellenor.castpod.data.analytics.events.CustomEvent;
import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.repository.CategoryRepository;
import io.wellenor.castpod.modules.presenters.BasePresenter;

import java.util.List;

public class CategorySetupPresenter extends BasePresenter<CategoryCallbacks.CategoriesCallback> {
    private CategoryRepository repository = CategoryRepository.getInstance();
    private CustomEvent event;

    public void loadCategories(Context context) {
        List<Category> categories = repository.getCategories(context);
        if (getView() != null) {
            getView().onCategories(categories);
        }
    }

    public void setEvent(CustomEvent event) {
        this.event = event;
    }

    /**
     * Replaces the event with a copy carrying cats_selected as text, for example "3" for three
     * categories; a null event stays null.
     */
    public void recordSelection(List<Category> selectedItems) {
        if (event != null) {
            event = event.toBuilder()
                    .putParam("cats_selected", String.valueOf(selectedItems.size()))
                    .build();
        }
    }

    @Override
    public void onDestroy() {
        // loadCategories uses the repository, so it must not be called after onDestroy.
        repository = null;
    }

    public CustomEvent getEvent() {
        return event;
    }
}
