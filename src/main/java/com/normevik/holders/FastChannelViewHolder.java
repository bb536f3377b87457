/*
 * Binds a channel row: the channel image, the image of the first program in the channel's event
 * list, and that program's progress on a progress bar. Without any program, the row gets a default
 * thumbnail and zero progress.
 */
package com.normevik.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.guigo.guigotvbox.R;
import com.normevik.domain.channel.Channel;
import com.normevik.repository.datasources.remote.model.Program;
import com.squareup.picasso.Picasso;

public class FastChannelViewHolder extends RecyclerView.ViewHolder{

    ImageView eventImageView, channelImageView;
    ProgressBar progressBar;

    public FastChannelViewHolder(@NonNull View itemView) {
        super(itemView);
        eventImageView = (ImageView) itemView.findViewById(R.id.event_image_view);
        channelImageView = (ImageView) itemView.findViewById(R.id.channel_image_view);
        progressBar = (ProgressBar) itemView.findViewById(R.id.channel_progress);
    }

    public void bindTo(Channel channelObj){
        // Only the first entry of getEvents() is used. A null or empty list leaves event null and
        // selects the fallback branch.
        Program event = null;
        if(channelObj.getEvents() != null && !channelObj.getEvents().isEmpty()){
            event = channelObj.getEvents().get(0);
        }
        if(event != null) {
            Picasso.get().load(channelObj.getImage()).noFade().into(channelImageView);
            Picasso.get().load(event.getImage()).placeholder(com.normevik.R.drawable.thumbnail_default).noFade().into(eventImageView);
            progressBar.setProgress(event.getProgressPercentage());
        }
        else {
            Picasso.get().load(channelObj.getImage()).noFade().into(channelImageView);
            // Loading the default thumbnail replaces whatever image a reused holder last showed.
            Picasso.get().load(com.normevik.R.drawable.thumbnail_default).noFade().into(eventImageView);
            // RecyclerView reuses holders, so without this reset a channel with no program would
            // show the previous row's progress.
            progressBar.setProgress(0);
        }
    }
}
