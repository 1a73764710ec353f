/*
 * Wraps the private SharedPreferences file "movie_app" for typed reads and writes by key. Each
 * setter commits right away, so a value is stored before the call returns, and every getter has
 * its own default for absent keys.
 */
package com.raldazo.bindass.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "movie_app";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();


    }

    public Boolean getNightMode() {

        // An absent key reads as false, meaning night mode is off.
        return pref.getBoolean("night_mode", false);

    }


    public void setBoolean(String key, Boolean status) {
        editor.putBoolean(key, status);
        // commit writes synchronously and blocks until the write is done.
        editor.commit();
    }


    public void setString(String key,String values){
        editor.putString(key, values);
        editor.commit();
    }

    public void setInt(String key, int values){
        editor.putInt(key, values);
        editor.commit();
    }

    public boolean getBoolean(String key){
        // An absent key reads as true, the opposite of the getNightMode default.
        return pref.getBoolean(key,true);
    }

    public void remove(String key){
        if(pref.contains(key)){
            editor.remove(key).commit();
        }
    }

    /**
     * An absent key returns "", never null, so callers can concatenate the result directly.
     */
    public String getString(String key){
        if(pref.contains(key))
            return pref.getString(key, null);
        else
            return "";
    }

    public int getInt(String key){
        // An absent key reads as 0.
        return pref.getInt(key, 0);
    }
}
