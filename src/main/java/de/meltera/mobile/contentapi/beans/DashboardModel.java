package de.meltera.mobile.contentapi.beans;

import com.alibaba.fastjson.a.b;

import java.util.ArrayList;

public class DashboardModel extends ContentClassSwitcherModel {

    @b(b = "type")
    public String type;

    @b(b = "page")
    public String page;

    @b(b = "id")
    public int id;

    @b(b = "elements")
    public ArrayList<ContentClassSwitcherModel> elements;

    @b(b = "icon")
    public ImageFileModel icon;

    @b(b = "title")
    public String title;

    @b(b = "title2")
    public String title2;

    @b(b = "quote")
    public String quote;

    @b(b = "quoteAuthor")
    public String quoteAuthor;

    /**
     * Returns the index of the count-th (zero-based) element whose runtime class equals
     * elementClass exactly; subclasses do not count. With matches at 2 and 5, count 1 gives 5. No
     * match gives 0, the same as a match at index 0.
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
