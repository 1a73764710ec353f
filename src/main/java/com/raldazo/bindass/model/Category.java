/*
 * Groups one category's id, name and type with its list of ListItem videos. Every field is set
 * once by the constructor and is only read afterwards.
 */
package com.raldazo.bindass.model;

import java.util.ArrayList;

/**
 * One home row: a category with its videos.
 */
public class Category {

    private String id;
    private String name;
    /**
     * Kept exactly as given; this class does not interpret it.
     */
    private String type;
    /**
     * Stored by reference, so later changes the caller makes to the list show through
     * getArrayList.
     */
    private ArrayList<ListItem> arrayList;

    public Category(String id, String name, String type, ArrayList<ListItem> arrayList) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.arrayList = arrayList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ArrayList<ListItem> getArrayList() {
        return arrayList;
    }
}
