/*
 * Holds the image view of one content item and loads that item's image into it with Picasso each
 * time the holder is bound.
 */
package com.normevik.holders;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.normevik.R;
import com.normevik.domain.content.ContentItem;
import com.squareup.picasso.Picasso;

public class ContentViewHolder  extends RecyclerView.ViewHolder
{
    ImageView imageView;

    public ContentViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.content_image_view);
    }

    public void bindTo(ContentItem contentItem){
        // The content thumbnail shows until loading finishes. fit waits until the view has been
        // measured and resizes to its bounds, centerInside keeps the whole image visible, and
        // noFade skips the fade-in animation.
        Picasso.get().load(contentItem.getImage())
                .placeholder(R.drawable.thumbnail_content)
                .fit()
                .centerInside()
                .noFade()
                .into(imageView);
    }
}
