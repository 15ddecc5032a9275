package com.norvevik.mobileaccesscore;

import java.util.ArrayList;

/**
 * Display order of an item; a reader lists the entries it opens as sub-items.
 */
public class OpenpathOrderingItem {
    public int id;
    public String type;
    public ArrayList<OpenpathOrderingItem> subItems = new ArrayList<>();

    public OpenpathOrderingItem(int id, String type) {
        this.id = id;
        this.type = type;
    }
}
