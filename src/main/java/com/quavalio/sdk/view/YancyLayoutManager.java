/*
 * Gives a RecyclerView a vertical, non-reversed linear layout by fixing LinearLayoutManager's
 * orientation and reverse flag in the constructor.
 */
package com.quavalio.sdk.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 指环列表的纵向布局
 */
public class YancyLayoutManager extends LinearLayoutManager {

    public YancyLayoutManager(Context context) {
        super(context, LinearLayoutManager.VERTICAL, false);
    }
}
