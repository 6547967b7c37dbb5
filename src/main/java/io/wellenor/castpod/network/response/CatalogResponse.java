/*
 * Holds the catalog payload that Gson decodes: featured and best podcast lists plus per-category
 * sections, along with a category list that is supplied separately. toContentMap gathers these
 * four parts into a LinkedEntryMap keyed by ContentType. The key for each part names its role.
 */
package io.wellenor.castpod.network.response;

import com.google.gson.annotations.SerializedName;

import io.wellenor.castpod.data.models.Category;
import io.wellenor.castpod.data.models.Podcast;
import io.wellenor.castpod.modules.tabCatalog.mainCatalog.LinkedEntryMap;

import java.util.List;

public class CatalogResponse {

    @SerializedName("featured")
    private List<Podcast> featured;

    @SerializedName("best")
    private List<Podcast> best;

    @SerializedName("categories")
    private List<CategorySection> categorySections;

    /**
     * Marked transient so Gson neither reads nor writes it. It stays null until setCategories is
     * called.
     */
    private transient List<Category> categories;

    public CatalogResponse() {
    }

    /**
     * Leaves categorySections and categories null.
     */
    public CatalogResponse(List<Podcast> featured, List<Podcast> best) {
        this.featured = featured;
        this.best = best;
    }

    /**
     * Puts the four parts in the order FEATURED, BEST, CATEGORY_TOP_SECTIONS, CATEGORIES. Any part
     * that is still null, such as categories before setCategories, is passed in as null.
     */
    public LinkedEntryMap<ContentType, ?> toContentMap() {
        LinkedEntryMap<ContentType, Object> resultMap = new LinkedEntryMap<>();
        resultMap.put(ContentType.FEATURED, featured);
        resultMap.put(ContentType.BEST, best);
        resultMap.put(ContentType.CATEGORY_TOP_SECTIONS, categorySections);
        resultMap.put(ContentType.CATEGORIES, categories);
        return resultMap;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    public List<Podcast> getFeatured() {
        return featured;
    }

    public void setFeatured(List<Podcast> featured) {
        this.featured = featured;
    }

    public List<Podcast> getBest() {
        return best;
    }

    public void setBest(List<Podcast> best) {
        this.best = best;
    }

    public List<CategorySection> getCategorySections() {
        return categorySections;
    }

    public void setCategorySections(List<CategorySection> categorySections) {
        this.categorySections = categorySections;
    }

    public enum ContentType {FEATURED, BEST, CATEGORY_TOP_SECTIONS, CATEGORIES}
}
