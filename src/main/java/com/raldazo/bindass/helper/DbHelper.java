/*
 * Holds the SQL for the VIDEO downloads table and the RECENT_VIEWS table, plus builders that put
 * caller values into statements. Every builder passes each value through quote, so values always
 * appear as single-quoted SQL literals.
 */
package com.raldazo.bindass.helper;

import android.database.DatabaseUtils;

public class DbHelper {

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside, so O'Brien
     * becomes 'O''Brien'; String.valueOf turns a null argument into the four-letter text 'null',
     * not SQL NULL.
     */
    private static String quote(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    public static final String SEARCH_VIDEO = "SELECT * FROM VIDEO order by count desc";

    public static final String SEARCH_VIDEO_BY_ID(String id) {

        // For id 42 this yields SELECT * FROM VIDEO where id='42'.
        return "SELECT * FROM VIDEO where id=" + quote(id);
    }

    public static final String INSERT_VIDEO(String id, String title, String desc,
                                            String file, String status, String videoName, String per, String count) {

        // Values are listed in the same order as the columns named in the INSERT, which matches
        // CREATE_VIDEO.
        return "INSERT into  VIDEO (id , title,  desc ,  file , status , videoName ,  per, count) values (" + quote(id) + "," + quote(title) + "," + quote(desc) + "," + quote(file) + "," + quote(status)
                + "," + quote(videoName) + "," + quote(per) + "," + quote(count) + ")";
    }

    public static final String UPDATE_VIDEO(String id, String status, String per) {

        return "UPDATE VIDEO set status=" + quote(status) + ", per=" + quote(per) + " where id=" + quote(id);
    }

    /**
     * Database file name, also passed to openOrCreateDatabase by DownloadActivity.
     */
    public static final String MOVIE_DVD = "MOVIE_DVD_LOLLIPOP";
    public static final String VIDEO = "VIDEO";

    public static String RECENT_VIEWS = "RECENT_VIEWS";
    public static String RECENT_VIEWS_CREATE = "CREATE TABLE IF NOT EXISTS " + RECENT_VIEWS + " (id VARCHAR,name NVARCHAR,url NVARCHAR," +
            "imageUrl NVARCHAR,video_type VARCHAR,total_views NVARCHAR, count int);";

    /**
     * The single result column is named cou, so readers must fetch it by that alias or by index 0.
     */
    public static String SELECT_COUNT_RECENT = "SELECT count(*) as cou FROM " + RECENT_VIEWS;

    public static String REMOVE_VIDEO = "DELETE FROM VIDEO";


    public static String CREATE_VIDEO = "CREATE TABLE IF NOT EXISTS VIDEO(id VARCHAR,title VARCHAR, desc VARCHAR, file VARCHAR,status VARCHAR,videoName VARCHAR, per VARCHAR, count VARCHAR);";
}
