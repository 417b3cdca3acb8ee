/*
 * Feeds a RecyclerView from a list of ATProduct items in one of three styles, which fix the item
 * layout and whether images load. In Category style a menu entry is appended, and appended again
 * after each content swap unless an item with the menu title is already there. Binding sets the
 * name, and for Product and Menu styles loads a thumbnail sized after layout, with a default-image
 * fallback, and preloads the product-page image. Row clicks go to the registered OnItemSelected
 * listener.
 */
package com.talmeria.pdp.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.talmeria.pdp.R;
import com.talmeria.pdp.util.ImageLoaderHelper;
import com.dorvitor.talmeria.common.config.model.ATConfig;
import com.dorvitor.talmeria.common.product.model.ATProduct;
import com.dorvitor.talmeria.common.session.ATSessionHolder;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    public enum Style {
        Category, Product, Menu
    }

    private Context context;
    /**
     * Holds the caller's list itself, not a copy; addMenuCategory and notifyDataSetChanged(List)
     * change it in place, and a new list replaces it only when null was passed.
     */
    private List<ATProduct> categories;
    private OnItemSelected listener;
    private Style style;

    public interface OnItemSelected {
        void onProductSelected(ATProduct product, ViewHolder holder);
    }

    public void setOnItemSelected(OnItemSelected listener) {
        this.listener = listener;
    }

    /**
     * Defaults to Category style, so the menu entry is appended unless one is already present.
     */
    public CategoriesAdapter(Context context, List<ATProduct> categories) {
        this.context = context;
        this.categories = categories;
        this.style = Style.Category;
        addMenuCategory();
    }

    public CategoriesAdapter(Context context, Style style, List<ATProduct> categories) {
        this.context = context;
        this.categories = categories;
        this.style = style;

        if (this.style == Style.Category) {
            addMenuCategory();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The view type argument is ignored: every row uses the one layout chosen by the style,
        // and each layout must hold category_name and category_image for the ViewHolder binding.
        int layoutId = R.layout.itemlist_menu_category;

        switch (style) {
            case Category:
                layoutId = R.layout.itemlist_menu_category;
                break;
            case Product:
                layoutId = R.layout.itemlist_product;
                break;
            case Menu:
                layoutId = R.layout.itemlist_menu_product;
                break;
        }

        View v = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.category_name)
        TextView name;

        @InjectView(R.id.category_image)
        ImageView categoryImage;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // A position beyond the list leaves the row unbound.
        if (position < categories.size()) {
            final ATProduct category = categories.get(position);

            if (style == Style.Product || style == Style.Menu) {
                // Setup elevation effect on items
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Elevation falls down the list so earlier rows draw above later ones: with 5
                    // items, position 0 gets 5 and position 4 gets 1.
                    holder.itemView.setElevation(getItemCount() - position);

                } else {
                    // Readapt the layout for below L
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    // Below Lollipop there is no elevation, so the row's margins are zeroed
                    // instead.
                    lp.setMargins(0, 0, 0, 0);
                }
            }

            holder.name.setText(category.getName());

            // Category style never requests images, and items with a null or empty slug, such as
            // the appended menu entry, get no image request.
            if (style != Style.Category && category.getSlug() != null && !category.getSlug().isEmpty()) {
                // Posted so that width and height are read once the view has been laid out rather
                // than as 0; the request asks for twice the view size, e.g. a 180x120 view fetches
                // 360x240.
                holder.categoryImage.post(new Runnable() {
                    @Override
                    public void run() {
                        final ATConfig config = ATSessionHolder.getInstance().getConfig();
                        final int width = holder.categoryImage.getWidth() * 2;
                        final int height = holder.categoryImage.getHeight() * 2;

                        String imageUrl = config.getMediaUrl(category.getSlug(), width, height);
                        ImageLoaderHelper.displayImage(holder.categoryImage, imageUrl, true, null, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure the same size is requested for the product_default
                                // slug, with no listener, so a failing default does not trigger
                                // another retry.
                                String imageUrl = config.getMediaUrl("product_default", width, height);
                                ImageLoaderHelper.displayImage(holder.categoryImage, imageUrl);
                            }
                        });
                    }
                });

                // Preload the image shown on the product page
                final ATConfig config = ATSessionHolder.getInstance().getConfig();
                // Screen width by product_image_height is the size ProductActivity.initPage
                // requests, so the URL preloaded here is the one the product page asks for.
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDimensionPixelSize(R.dimen.product_image_height);
                String imageUrl = config.getMediaUrl(category.getSlug(), width, height);
                ImageLoaderHelper.preloadImage(imageUrl);
            }

            // Reassigned on each bind so a recycled row reports its current item; clicks made
            // before a listener is set are dropped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onProductSelected(category, holder);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    /**
     * Replaces the contents of the held list rather than the list itself, then appends the menu
     * entry again in Category style before refreshing every row.
     */
    public void notifyDataSetChanged(List<ATProduct> categories) {
        this.categories.clear();
        this.categories.addAll(categories);

        if (this.style == Style.Category) {
            addMenuCategory();
        }

        notifyDataSetChanged();
    }

    /**
     * Appends an entry titled by the menu string, with id "0" and null description and slug; the
     * null slug makes ProductCategoryActivity open it as a category. Matching is by name, so each
     * item's name must be non-null, and an existing item with that title prevents a second entry.
     */
    private void addMenuCategory() {
        String menuTitle = context.getString(R.string.menu);

        // Check if menu category already exist
        boolean exist = false;
        if (categories != null) {
            for (ATProduct category : categories) {
                if (category.getName().equals(menuTitle)) {
                    exist = true;
                    break;
                }
            }
        } else {
            // A null list is replaced here so the menu entry still has a list to join; the adapter
            // then no longer shares a list with the caller.
            categories = new ArrayList<>();
        }
        if (!exist) {
            ATProduct category = new ATMenuProduct(0, "0", menuTitle, null, null);
            categories.add(category);
        }
    }
}
