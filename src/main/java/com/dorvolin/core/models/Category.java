/*
 * A Parcelable record describing one category, with every value held as a string. hasSubCategory,
 * superCategoryId, isGrid and hasQuestionTypes default to "0" under the no-argument constructor.
 * All other fields start as null. writeToParcel and the Parcel constructor handle the twelve
 * fields in the same order, which is what lets Android rebuild the object through CREATOR.
 */
package com.dorvolin.core.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    /**
     * The "0" defaults hold only for objects built with new Category(). The Parcel constructor
     * overwrites every field with whatever was written, null included.
     */
    private String id, categoryId, name, bgColorCode, textColorCode, icon,
            hasSubCategory = "0", superCategoryId = "0", headingName, isGrid = "0",
    hasQuestionTypes="0", questionTypes;

    public Category() {
    }

    public String getBgColorCode() {
        return bgColorCode;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getHasQuestionTypes() {
        return hasQuestionTypes;
    }

    public String getHasSubCategory() {
        return hasSubCategory;
    }

    public String getHeadingName() {
        return headingName;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getIsGrid() {
        return isGrid;
    }

    public String getName() {
        return name;
    }

    public String getQuestionTypes() {
        return questionTypes;
    }

    public String getSuperCategoryId() {
        return superCategoryId;
    }

    public String getTextColorCode() {
        return textColorCode;
    }

    public void setBgColorCode(String bgColorCode) {
        this.bgColorCode = bgColorCode;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setHasQuestionTypes(String hasQuestionTypes) {
        this.hasQuestionTypes = hasQuestionTypes;
    }

    public void setHasSubCategory(String hasSubCategory) {
        this.hasSubCategory = hasSubCategory;
    }

    public void setHeadingName(String headingName) {
        this.headingName = headingName;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsGrid(String isGrid) {
        this.isGrid = isGrid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionTypes(String questionTypes) {
        this.questionTypes = questionTypes;
    }

    public void setSuperCategoryId(String superCategoryId) {
        this.superCategoryId = superCategoryId;
    }

    public void setTextColorCode(String textColorCode) {
        this.textColorCode = textColorCode;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // This order is the on-parcel layout. Any new field must be written here and read in the
        // constructor at the same position.
        parcel.writeString(id);
        parcel.writeString(categoryId);
        parcel.writeString(name);
        parcel.writeString(bgColorCode);
        parcel.writeString(textColorCode);
        parcel.writeString(icon);
        parcel.writeString(hasSubCategory);
        parcel.writeString(superCategoryId);
        parcel.writeString(headingName);
        parcel.writeString(isGrid);
        parcel.writeString(hasQuestionTypes);
        parcel.writeString(questionTypes);
    }

    protected Category(Parcel in) {
        // Reads the twelve strings in writeToParcel's order. For example, swapping the name and
        // icon reads would put the icon string into name.
        id = in.readString();
        categoryId = in.readString();
        name = in.readString();
        bgColorCode = in.readString();
        textColorCode = in.readString();
        icon = in.readString();
        hasSubCategory = in.readString();
        superCategoryId = in.readString();
        headingName = in.readString();
        isGrid = in.readString();
        hasQuestionTypes = in.readString();
        questionTypes = in.readString();
    }

    /**
     * Android looks up this static field to rebuild Category objects from a Parcel. newArray
     * supplies typed arrays when a parcelled array of categories is read.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
