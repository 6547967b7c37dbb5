/*
 * Groups category callbacks; CategoriesCallback receives the loaded list of categories.
 */
package io.wellenor.castpod.modules.setup;

import io.wellenor.castpod.data.models.Category;

import java.util.List;

public interface CategoryCallbacks {
    interface CategoriesCallback {
        void onCategories(List<Category> categories);
    }
}
