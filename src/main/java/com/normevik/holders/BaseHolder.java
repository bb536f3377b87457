/*
 * Generic RecyclerView view holder that only passes its item view to the parent class.
 */
package com.normevik.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder<T> extends RecyclerView.ViewHolder {


    public BaseHolder(View view) {
        super(view);
    }
}
