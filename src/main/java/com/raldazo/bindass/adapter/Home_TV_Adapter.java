package com.raldazo.bindass.adapter;

import android.content.Context;

import com.raldazo.bindass.model.ListItem;

import java.util.ArrayList;

/**
 * A horizontal home row: its cards show and open videos as AdapterViewAll's do.
 */
public class Home_TV_Adapter extends AdapterViewAll {

    public Home_TV_Adapter(ArrayList<ListItem> arrayList, Context context) {
        super(arrayList, context);
    }
}
