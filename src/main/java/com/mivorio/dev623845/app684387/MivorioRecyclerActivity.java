/*
 * Builds a dashboard. onCreate inflates photo_index_main, gives the recycler a
 * ColumnGridLayoutManager that starts at three columns, and feeds TileAdapter the names from
 * getActivityClassNames. Each tile joins the package name with one relative class name into a
 * ComponentName, shows that activity's manifest label and starts it through IntentLauncher when
 * tapped.
 */
package com.mivorio.dev623845.app684387;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Screen that lists the app's activities as tiles in a grid; tapping a tile starts that activity.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {

    /**
     * Activity names relative to the app package.
     */
    protected String[] getActivityClassNames() {
        // Subclasses may override this to list other screens; each entry must be relative to the
        // package name.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_index_main);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // 3 is only the starting span count. The dashboard test shows the manager raising it to 5
        // on an 1800-pixel-wide recycler.
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 3));
        recyclerView.setAdapter(new TileAdapter(getActivityClassNames()));
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classNames;

        TileAdapter(String[] classNames) {
            this.classNames = classNames;
        }

        @Override
        public int getItemCount() {
            return classNames.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the recycler adds the view itself. The parent is still
            // passed so the tile's layout params are built for it.
            View tile = LayoutInflater.from(parent.getContext()).inflate(R.layout.dashboard_tile, parent, false);
            // An empty anonymous holder is enough, since binding reads the tile straight from
            // itemView.
            return new RecyclerView.ViewHolder(tile) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Declared final so the click listener below can capture it.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + "." + classNames[position]);
            PackageManager pm = getPackageManager();
            // The cast requires the root of dashboard_tile to be a TextView.
            TextView tile = (TextView) holder.itemView;
            try {
                // Uses the label from the manifest; the first tile shows "California Photos" in
                // the dashboard test.
                tile.setText(pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (PackageManager.NameNotFoundException e) {
                // A name with no matching activity shows the raw entry instead of failing the
                // bind.
                tile.setText(classNames[position]);
            }
            // Each bind sets a new listener that replaces the old one, so a recycled tile opens
            // the component it now shows.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentLauncher.start(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
