/*
 * Feeds a RecyclerView from a list of AbstractItem, choosing one of two row layouts per item and
 * binding ContentItem data into a ContentViewHolder. getItemViewType picks the layout from each
 * item's runtime class, and onCreateViewHolder inflates it. onBindViewHolder casts the item back
 * to ContentItem when it is one. The adapter keeps the caller's list reference rather than copying
 * it, so changes made to that list appear only after the adapter is notified of them.
 */
package com.normevik.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.R;
import com.normevik.domain.AbstractItem;
import com.normevik.domain.content.ContentItem;
import com.normevik.holders.ContentViewHolder;

import java.util.List;

/**
 * Items that are ContentItem get type 1. Every other item gets type 2 and is bound as a
 * ContentItem only when it is one.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values must match the ones getItemViewType returns; that method uses the literals 1
     * and 2 rather than these fields.
     */
    private final int CONTENT_TYPE = 1;
    private final int CHANNEL_TYPE = 2;

    private List<? extends AbstractItem> list;
    private View.OnClickListener clickListener;

    public ContentAdapter(List<? extends AbstractItem> list, View.OnClickListener clickListener) {
        this.list = list;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Any view type other than 1 falls through to the channel layout, so the holder is never
        // left null.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (i == CONTENT_TYPE) {
            View view = inflater.inflate(R.layout.holder_content, viewGroup, false);
            // The same listener goes on every row and receives only the row View, so it has to
            // work out the clicked item by itself.
            view.setOnClickListener(clickListener);
            holder = new ContentViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.holder_channel_home, viewGroup, false);
            view.setOnClickListener(clickListener);
            // Both layouts are wrapped in a ContentViewHolder, so the cast in onBindViewHolder
            // holds for either view type.
            holder = new ContentViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // Both branches bind as ContentItem; a type-2 item that is not a ContentItem is left
        // unbound.
        if (getItemViewType(i) == CONTENT_TYPE) {
            ((ContentViewHolder)holder).bindTo((ContentItem)list.get(i));
        }
        else if (list.get(i) instanceof ContentItem) {
            ((ContentViewHolder)holder).bindTo((ContentItem)list.get(i));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // instanceof is false for null, so a null entry gets type 2, is inflated with the channel
        // layout and is never bound.
        if (list.get(position) instanceof ContentItem){
            return 1;
        }else{
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // The count is read from the shared list each time, so an empty list shows no rows.
        return list.size();
    }

}
