/*
 * Builds the dashboard in onCreate by turning the class names from a string array into tiles of a
 * ColumnGridLayoutManager grid. Each bind looks the class up in the manifest through
 * IntentLauncher to get its label and its icon resource, which Glide loads into the tile. The
 * holder keeps the class name so that a tap starts that screen. Subclasses may override
 * getDashboardItems to list other screens.
 */
package com.mivorio.dev623844.app694054;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Base of the dashboard: a grid of tiles, one for each dashboard item, each with the screen's
 * label and icon; tapping a tile opens that screen.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        RecyclerView recycler = (RecyclerView) findViewById(R.id.recycler);
        // 2 is the preferred column count, and DashboardTest shows wider screens getting more.
        recycler.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        recycler.setAdapter(new TileAdapter(getDashboardItems()));
    }

    /**
     * The screens that the dashboard lists, by class name relative to the package.
     */
    protected String[] getDashboardItems() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class TileAdapter extends RecyclerView.Adapter<TileHolder> {
        private final String[] items;

        TileAdapter(String[] items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        @Override
        public TileHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false));
        }

        @Override
        public void onBindViewHolder(TileHolder holder, int position) {
            // The name is stored before the lookup because the click listener, set once in the
            // holder's constructor, reads it, and rebinding a recycled holder replaces it.
            holder.item = items[position];
            // A name that the manifest lacks makes findActivity throw IllegalArgumentException
            // here, during binding.
            ActivityInfo info = IntentLauncher.findActivity(MivorioRecyclerActivity.this, holder.item);
            holder.label.setText(info.loadLabel(getPackageManager()));
            // getIconResource gives a resource id rather than a drawable, and Glide loads it into
            // the tile.
            Glide.with(MivorioRecyclerActivity.this).load(info.getIconResource()).into(holder.image);
        }
    }

    private final class TileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView label;
        String item;

        TileHolder(View tile) {
            super(tile);
            image = (ImageView) tile.findViewById(R.id.tile_image);
            label = (TextView) tile.findViewById(R.id.tile_label);
            tile.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            IntentLauncher.start(MivorioRecyclerActivity.this, item);
        }
    }
}
