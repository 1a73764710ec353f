/*
 * Process-wide mutable static state: the server base URL, login and dark-mode flags, list data and
 * two counters. Java serialization skips static fields, so Serializable carries none of these
 * values.
 */
package com.raldazo.bindass.helper;

import com.raldazo.bindass.model.ItemHomeBanner;
import com.raldazo.bindass.model.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class Settings implements Serializable
{
    public static String SERVER_URL = "https://picsum.photos";
    public static Boolean isLogged=false;
    public static boolean Dark_Mode=false;
    public static Boolean isLoginOn=true;

    public static ArrayList<ListItem> arrayList=new ArrayList<>();
    public static ArrayList<ItemHomeBanner> arrayList2=new ArrayList<>();

    public static int Album=0,grid=0;

}
