/*
 * A category parsed from JSON by Gson, passed between Android components as a Parcelable and
 * observed through data binding. Identity rests on the id alone, compared without regard to case,
 * so "News" and "news" count as one category in lists and sets. Selection is a local flag with no
 * JSON name, and setting it notifies observers so bound views redraw. The icon is resolved at run
 * time from its stored resource name.
 */
package io.wellenor.castpod.data.models;

import android.content.Context;
import android.databinding.BaseObservable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.annotations.SerializedName;

import io.wellenor.castpod.callbacks.Selectable;

import java.util.Locale;

public class Category extends BaseObservable implements Parcelable, Selectable {

    @SerializedName("id")
    private String mCategoryId;

    @SerializedName("name")
    private String mCategoryName;

    @SerializedName("icon_res_name")
    private String mIconResName;

    private boolean mIsSelected;

    public Category() {
    }

    public Category(String categoryId) {
        mCategoryId = categoryId;
    }

    public static void setCategoryImage(ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    public static void setSelected(FrameLayout borderFrame, boolean isSelected) {
        borderFrame.setSelected(isSelected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order is id, name, icon name, then selection as one byte; the Parcel constructor must
     * read in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCategoryId);
        dest.writeString(mCategoryName);
        dest.writeString(mIconResName);
        dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
    }

    protected Category(Parcel in) {
        this.mCategoryId = in.readString();
        this.mCategoryName = in.readString();
        this.mIconResName = in.readString();
        this.mIsSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof Category) {
            Category category = (Category) obj;
            result = category.getCategoryId().equalsIgnoreCase(getCategoryId());
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Lower-casing with Locale.ROOT gives ids that equals treats as equal the same hash, e.g.
        // "Music" and "MUSIC" both hash as "music"; a null id hashes to 0.
        return mCategoryId == null ? 0 : mCategoryId.toLowerCase(Locale.ROOT).hashCode();
    }

    public String getCategoryId() {
        return mCategoryId;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    /**
     * Resolves the stored icon name against this app's drawables; -1 means no context was given,
     * while getIdentifier itself returns 0 for an unknown name.
     */
    public int getIconResource(Context context) {
        int resId = -1;

        if (null != context) {
            resId = context.getResources().getIdentifier(mIconResName, "drawable",
                    context.getPackageName());
        }

        return resId;
    }

    @Override
    public boolean getIsSelected() {
        return mIsSelected;
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        mCategoryName = categoryName;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        // notifyChange refreshes every binding on this object, not only the selection.
        mIsSelected = isSelected;
        notifyChange();
    }
}
