/*
 * Shows a list of stores from a map keyed by integer; each row has a name, a distance and a nested
 * list of service icons. The map's values are copied into a list sorted by ATStore's natural
 * order. setStores replaces that list only when the set of stores differs, and
 * notifyDataSetChanged(Location) recomputes each store's distance and re-sorts before redrawing.
 * Tapping a row hands its store to StoresActivity.selectStore when the context is that activity.
 */
package com.talmeria.pdp.store;

import android.content.Context;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.dorvitor.talmeria.common.store.model.ATStore;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.tools.lib.util.ATLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.ViewHolder> {

    /**
     * The adapter owns this copy of the map's values and never keeps the caller's map, so later
     * changes to that map show up only through setStores.
     */
    private List<ATStore> stores;
    private Context context;

    public StoreAdapter(Context context, Map<Integer, ATStore> stores) {
        this.context = context;
        this.stores = new ArrayList<>();
        for (ATStore store : stores.values()) {
            this.stores.add(store);
        }
        Collections.sort(this.stores);
    }

    public void setStores(Map<Integer, ATStore> stores) {
        // When the same stores come back, this skips the clear, re-sort and full rebind of every
        // row.
        if (refreshNeeded(this.stores, stores)) {
            ATLog.d(this, "refresh");
            this.stores.clear();
            for (ATStore store : stores.values()) {
                this.stores.add(store);
            }
            Collections.sort(this.stores);
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.itemlist_store_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        if (position < stores.size()) {
            final ATStore store = stores.get(position);
            if (store.mName != null) {
                holder.storeName.setText(store.mName);
            } else {
                holder.storeName.setText("");
            }
            // A null from getDst(false) removes the distance view from the layout with GONE, so an
            // empty text view doesn't leave a gap.
            String dist = store.getDst(false);
            if (dist != null) {
                holder.storeDistance.setVisibility(View.VISIBLE);
                holder.storeDistance.setText(dist);
            } else {
                holder.storeDistance.setVisibility(View.GONE);
            }

            if (holder.storeServices != null) {
                List<ATStoreService> services = StoresActivity.getSelectedStoreService(store.mServices);
                // A null store type makes ServicesAdapter show exactly the selected services, with
                // no extra item after them.
                holder.storeServices.setAdapter(new ServicesAdapter(context, services, null));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast is guarded because the adapter only holds a Context; under any
                    // other host a tap does nothing.
                    if (context instanceof StoresActivity) {
                        ((StoresActivity) context).selectStore(store);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.store_name)
        TextView storeName;
        @InjectView(R.id.store_distance)
        TextView storeDistance;
        @InjectView(R.id.store_services)
        RecyclerView storeServices;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Compares membership only, using ATStore equality through containsValue. The same three
     * stores in a different map order return false. A different count, a store that is no longer
     * present, or a null list or map returns true.
     */
    private boolean refreshNeeded(List<ATStore> displayedStores, Map<Integer, ATStore> stores) {
        if (displayedStores == null || stores == null || stores.size() != displayedStores.size()) {
            return true;
        }
        for (ATStore store : displayedStores) {
            if (!stores.containsValue(store)) {
                return true;
            }
        }
        return false;
    }

    public void notifyDataSetChanged(Location currentLocation) {
        for (ATStore store : stores) {
            store.refreshDst(currentLocation);
        }
        Collections.sort(stores);
        notifyDataSetChanged();
    }
}
