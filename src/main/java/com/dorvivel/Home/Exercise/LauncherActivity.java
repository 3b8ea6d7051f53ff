/*
 * Shows the launcher screen, a one-column list of gallery titles, and hands a tapped row's opening
 * to the interstitial helper instead of starting it directly. GALLERIES and GALLERY_TITLES are
 * read with the same index, so the two arrays must keep the same length and order. The adapter's
 * item count comes from GALLERIES alone. The rating dialog is requested once the list is set up.
 */
package com.dorvivel.Home.Exercise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hotchemi.android.rate.AppRate;

/**
 * The launcher screen: lists the four galleries by title and opens the one chosen.
 */
public class LauncherActivity extends AndromoActivity {
    static final Class<?>[] GALLERIES = {
            Gallery95360_Content.class, Gallery95361_Content.class,
            Gallery95362_Content.class, Gallery95363_Content.class};
    /**
     * Must match GALLERIES entry for entry, since onBindViewHolder indexes this array with the
     * same row position.
     */
    static final int[] GALLERY_TITLES = {
            R.string.Gallery95360_activity_title, R.string.Gallery95361_activity_title,
            R.string.Gallery95362_activity_title, R.string.Gallery95363_activity_title};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate calls setContentView() and sets up the toolbar, so gallery_list can
        // only be found after this call.
        super.onCreate(savedInstanceState);
        RecyclerView list = (RecyclerView) findViewById(R.id.gallery_list);
        list.setLayoutManager(new ColumnGridLayoutManager(this, 1));
        list.setAdapter(new GalleryAdapter());
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.launcher_main);
    }

    /** Opens a gallery through the interstitial helper, which decides when the opening runs. */
    void openGallery(final int index) {
        // Only the Runnable is passed on. Depending on its state, the helper runs it at once, when
        // the ad closes, or on failure, so the gallery may open later. A newer call replaces one
        // still waiting.
        AdLoader.getInterstitialHelper().showAd(new Runnable() {
            public void run() {
                startActivity(new Intent(LauncherActivity.this, GALLERIES[index]));
            }
        });
    }

    final class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return GALLERIES.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.launcher_item, parent, false);
            // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the row
            // uses no fields beyond itemView.
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(GALLERY_TITLES[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The position is read when the row is clicked, not when it is bound, so the
                    // click opens the row's current position.
                    openGallery(holder.getAdapterPosition());
                }
            });
        }
    }
}
