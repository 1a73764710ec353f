/*
 * Holds one downloaded video's id, title, description, file path, status, file name and
 * percentage, all as strings set once by the constructor. VideoAdaptr builds each row's progress
 * line from status and per.
 */
package com.raldazo.bindass.model;

/**
 * One row of the VIDEO table: a downloaded video.
 */
public class ModalClass {

    private String id;
    private String title;
    private String desc;
    /**
     * The file's path as stored for the download.
     */
    private String file;
    private String status;
    private String videoName;
    /**
     * Percentage kept as text, e.g. "42", so it can be shown without converting.
     */
    private String per;

    public ModalClass(String id, String title, String desc, String file, String status, String videoName, String per) {
        this.id = id;
        this.title = title;
        this.desc = desc;
        this.file = file;
        this.status = status;
        this.videoName = videoName;
        this.per = per;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFile() {
        return file;
    }

    public String getStatus() {
        return status;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getPer() {
        return per;
    }
}
