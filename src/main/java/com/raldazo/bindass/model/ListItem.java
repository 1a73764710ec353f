/*
 * Holds the fields one video card needs: id, name, playback URL, image URL, video type and paid
 * flag. All are set once in the constructor, and since there are no setters, an item never changes
 * after it is built.
 */
package com.raldazo.bindass.model;

/**
 * One video card: home rows, search, a category's list and the recent row.
 */
public class ListItem {

    private String id;
    private String name;
    private String url;
    private String imageUrl;
    private String video_type;
    /**
     * A string flag, not a boolean; how it is compared is left to the code that reads it.
     */
    private String isPaid;

    public ListItem(String id, String name, String url, String imageUrl, String video_type, String isPaid) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.imageUrl = imageUrl;
        this.video_type = video_type;
        this.isPaid = isPaid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideo_type() {
        return video_type;
    }

    public String getIsPaid() {
        return isPaid;
    }
}
