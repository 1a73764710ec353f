/*
 * Carries one banner page's id, title, image, description and paid flag. Each is set once by the
 * constructor and never changed.
 */
package com.raldazo.bindass.model;

/**
 * One page of the home banner pager.
 */
public class ItemHomeBanner {

    private String id;
    private String title;
    private String image;
    private String desc;
    /**
     * Kept as the string the caller passes; this class never turns it into a boolean.
     */
    private String isPaid;

    public ItemHomeBanner(String id, String title, String image, String desc, String isPaid) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.desc = desc;
        this.isPaid = isPaid;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
