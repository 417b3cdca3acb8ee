package com.talmeria.pdp.store;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.util.ImageLoaderHelper;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.dorvitor.talmeria.common.store.model.ATStoreService;
import com.dorvitor.talmeria.common.store.model.ATStoreType;
import com.dorvitor.tools.lib.Tools;

import java.util.List;

/**
 * Shows a row of service icons. When a store type is given, one extra trailing item shows that
 * type's icon.
 */
public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.ViewHolder> {


    private List<ATStoreService> services;
    private Context context;
    private ATStoreType storeType;

    public ServicesAdapter(Context context, List<ATStoreService> services, ATStoreType storeType) {
        this.context = context;
        this.services = services;
        this.storeType = storeType;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        // create a new view
        View v = LayoutInflater.from(context)
                .inflate(R.layout.itemlist_service, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder,
                                 int position) {
        // Positions below services.size() are services. Position == services.size() is the
        // store-type slot, which exists only when storeType is set.
        if (position < services.size()) {
            ATStoreService service = services.get(position);
            // The multiplier is capped at 2 and truncated to an int, so 1.5 becomes 1 (70 px) and
            // 3.0 becomes 2 (140 px). The cast requires the context to be an Activity.
            int densMult = (int) Math.min(Tools.getDensityMultiplier((Activity) context), 2.0f);
            String url = ATSessionHolder.getInstance().getConfig().getMediaUrl(service.slug, 70 * densMult, 70 * densMult, "thumbnail", "png");
            ImageLoaderHelper.displayImage(holder.imageService, url);
        } else if (position == services.size() && storeType != null){
            int densMult = (int) Math.min(Tools.getDensityMultiplier((Activity) context), 2.0f);
            String url = ATSessionHolder.getInstance().getConfig().getMediaUrl(storeType.mSlug, 70 * densMult, 70 * densMult, "thumbnail", "png");
            ImageLoaderHelper.displayImage(holder.imageService, url);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // The extra slot must match the trailing branch in onBindViewHolder, or that branch is
        // never reached.
        return storeType == null ? services.size() : services.size() + 1;
    }

    // Provide a reference to the views for each data item
// Complex data items may need more than one view per item, and
// you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageService;

        public ViewHolder(View itemView) {
            super(itemView);
            imageService = (ImageView) itemView.findViewById(R.id.image_service);
        }
    }
}
