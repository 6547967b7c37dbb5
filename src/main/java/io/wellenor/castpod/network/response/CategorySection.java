/*
 * Describes one catalog section: the category key from JSON, the best podcasts in it, and an
 * optional attached Category object that supplies the displayed title when set.
 */
package io.wellenor.castpod.network.response;

import com.google.gson.annotations.SerializedName;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;

import java.util.List;

public class CategorySection {
    @SerializedName("category")
    private String category;

    @SerializedName("best")
    private List<Podcast> best;

    /**
     * It has no annotation and is not transient, so Gson maps a JSON key named categoryObject to
     * it. setCategoryObject sets it otherwise.
     */
    private Category categoryObject;

    public Category getCategoryObject() {
        return categoryObject;
    }

    public void setCategoryObject(Category categoryObject) {
        this.categoryObject = categoryObject;
    }

    public void setBest(List<Podcast> best) {
        this.best = best;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Uses the name of the attached Category when one is set. With none attached, it falls back to
     * the raw category string from JSON.
     */
    public String getTitle() {
        if (categoryObject != null) {
            return categoryObject.getCategoryName();
        }
        return category;
    }

    public List<Podcast> getBest() {
        return best;
    }
}
