/*
 * Dashboard section with nested content elements and display texts. getPositionForElement finds
 * where elements of a given model class sit in the list.
 */
package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

public class DashboardModel extends ContentClassSwitcherModel {

    @JSONField(name = "type")
    public String type;

    @JSONField(name = "page")
    public String page;

    @JSONField(name = "id")
    public int id;

    @JSONField(name = "elements")
    public ArrayList<ContentClassSwitcherModel> elements;

    @JSONField(name = "icon")
    public ImageFileModel icon;

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "title2")
    public String title2;

    @JSONField(name = "quote")
    public String quote;

    @JSONField(name = "quoteAuthor")
    public String quoteAuthor;

    /**
     * count is zero-based among elements whose runtime class equals elementClass exactly, so
     * subclasses do not match: for [Article, Video, Article] and ArticleModel, count 1 gives 2.
     * With no such element the result is 0, the same as a match at index 0. elements must be
     * non-null.
     */
    public int getPositionForElement(Class elementClass, int count)
    {
        int currentCount = 0;
        for (int i = 0; i < elements.size(); i++)
        {
            if (elements.get(i).getClass().equals(elementClass)) {
                if (currentCount == count) {
                    return i;
                }
                currentCount++;
            }
        }
        return 0;
    }
}
