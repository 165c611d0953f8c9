/*
 * Renders a list of WhatsNew entries as cards in a RecyclerView. Each card shows a title, a
 * description, a background image and a button that opens the entry's content URL in
 * WhatsNewWVActivity. onCreateViewHolder inflates a card, and its ViewHolder looks up the child
 * views once. onBindViewHolder takes the item at the position and hands it to setCellValues, which
 * fills each view in turn. The adapter keeps the caller's list reference and the constructor's
 * context, and uses that context both for image loading and for starting the activity.
 */
package com.velridex.bupa.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;
import com.google.common.base.Strings;
import com.squareup.picasso.Picasso;
import com.velridex.bupa.WhatsNewWVActivity;
import com.velridex.com.gdao.WhatsNew;

import java.util.List;

import me.grantland.widget.AutofitHelper;

import timber.log.Timber;

public class WhatsNewAdapter extends RecyclerView.Adapter<WhatsNewAdapter.ViewHolder> {
    /**
     * May be null; getItemCount then reports zero, so no bind ever reads it.
     */
    private final List<WhatsNew> items;
    private final Context mContext;

    public WhatsNewAdapter(Context context, List<WhatsNew> items) {
        this.mContext = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the view itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.whats_new_cardview, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(WhatsNewAdapter.ViewHolder holder, int position) {
        final WhatsNew whatsNew = items.get(position);
        setCellValues(holder, whatsNew);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called with it.
        return items != null ? items.size() : 0;
    }

    /**
     * Caches the card's child views so that rebinding a recycled card does not repeat
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final Button btnReadMore;
        private final ImageView backgroundImage;
        private final TextView headerTv;
        private final TextView whatsNewTv;

        public ViewHolder(View view) {
            super(view);
            headerTv = (TextView) view.findViewById(R.id.headerText);
            whatsNewTv = (TextView) view.findViewById(R.id.whatsNewText);
            backgroundImage = (ImageView) view.findViewById(R.id.backImage);
            btnReadMore = (Button) view.findViewById(R.id.btnReadMore);
        }
    }

    /**
     * The text and image steps each catch their own exceptions, so a failure in one still lets the
     * later steps run.
     */
    private void setCellValues(WhatsNewAdapter.ViewHolder holder, WhatsNew whatsNew) {
        setHeaderText(holder, whatsNew);
        setDetailsText(holder, whatsNew);
        setUserImage(holder, whatsNew);
        setReadMoreClickListener(holder, whatsNew);
    }

    private void setHeaderText(ViewHolder holder, WhatsNew whatsNew) {
        try {
            // The autofit helper is attached on every bind, before the text is set, so the title
            // is shrunk to fit the view.
            AutofitHelper.create(holder.headerTv);
            holder.headerTv.setText(whatsNew.getTitle());
        } catch (Exception e) {
            // On failure the view keeps whatever text a previous binding gave a recycled holder.
            Timber.e(e, "error");
        }
    }

    private void setDetailsText(ViewHolder holder, WhatsNew whatsNew) {
        try {
            AutofitHelper.create(holder.whatsNewTv);
            holder.whatsNewTv.setText(whatsNew.getDescription());
        } catch (Exception e) {
            Timber.e(e, "error");
        }
    }

    private void setUserImage(ViewHolder holder, WhatsNew whatsNew) {
        try {
            // A null or empty URL takes the else branch and shows the bundled drawable.
            if (!Strings.isNullOrEmpty(whatsNew.getImageUrl())) {
                Picasso.with(mContext)
                    .load(whatsNew.getImageUrl())
                    .placeholder(R.drawable.ic_community_challenge)
                    .into(holder.backgroundImage);
            }
            else {
                // A recycled holder may still have a pending load for an earlier item; cancelling
                // it stops that load from later replacing the placeholder set here.
                Picasso.with(mContext).cancelRequest(holder.backgroundImage);
                holder.backgroundImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_community_challenge));
            }
        } catch (Exception e) {
            Timber.e(e, "error");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setReadMoreClickListener(ViewHolder holder, final WhatsNew whatsNew) {
        if (holder != null) {
            // The lambda captures this bind's item, and each rebind replaces the listener, so a
            // recycled button opens the current entry.
            holder.btnReadMore.setOnClickListener(v -> {
                final Intent intent = new Intent(mContext, WhatsNewWVActivity.class);
                // If an instance of the web view activity is already in the task, it is brought
                // forward instead of a new one being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                final Bundle extras = new Bundle();
                extras.putString("url", whatsNew.getContentUrl());
                extras.putString("url", whatsNew.getContentUrl());
                // The screen title is a fixed string, not the entry's own title.
                extras.putString("title", "What's new?");
                intent.putExtras(extras);
                mContext.startActivity(intent);
            });

        }
    }
}
