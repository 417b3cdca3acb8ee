/*
 * Adapts a list of news items to RecyclerView rows showing a title and an image. onBindViewHolder
 * fills each row, loads its image at the view's measured size, sends taps to the OnItemSelected
 * listener and preloads the larger image the detail screen shows. The adapter holds the list
 * passed to its constructor, and the notifyDataSetChanged(List) overload refills that same list
 * before redrawing.
 */
package com.talmeria.pdp.news;

import android.content.Context;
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
import com.dorvitor.talmeria.common.news.model.ATNews;
import com.dorvitor.talmeria.common.session.ATSessionHolder;

import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ViewHolder> {

    private OnItemSelected listener;

    public void setOnItemSelected(OnItemSelected listener) {
        this.listener = listener;
    }

    private Context context;
    private List<ATNews> news;

    public NewsAdapter(Context context, List<ATNews> news) {
        this.context = context;
        this.news = news;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View listItem = LayoutInflater.from(context).inflate(R.layout.itemlist_news, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Skips positions beyond the list, leaving that row unchanged.
        if (position < news.size()) {
            final ATNews newsItem = news.get(position);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Earlier rows get higher elevation: with 5 items, position 0 gets 5 and position
                // 4 gets 1, so each row sits above the next.
                holder.itemView.setElevation(getItemCount() - position);
            } else {
                // Before Lollipop there is no elevation; the margins are zeroed instead.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
            }

            // populate news data
            holder.title.setText(newsItem.getTitle());
            if (newsItem.getSlug() != null && !newsItem.getSlug().isEmpty()) {
                // Posting defers the work until after layout, so getWidth and getHeight report the
                // view's real size and the requested image matches it; run directly, they could
                // still be 0.
                holder.newsImage.post(new Runnable() {
                    @Override
                    public void run() {
                        ATConfig config = ATSessionHolder.getInstance().getConfig();
                        int width = holder.newsImage.getWidth();
                        int height = holder.newsImage.getHeight();
                        String url = config.getMediaUrl(newsItem.getSlug(), width, height);
                        ImageLoaderHelper.displayImage(holder.newsImage, url, true, null);
                    }
                });
            }

            // Set listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is read at click time, so one set after binding still receives
                    // taps; with none set, taps do nothing.
                    if (listener != null) {
                        listener.onNewsSelected(newsItem, holder);
                    }
                }
            });

            // Preloads the size the details screen asks for: full screen width by
            // product_image_height. The URL then matches the one built there. Without a slug
            // there is no image to preload.
            ATConfig config = ATSessionHolder.getInstance().getConfig();
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDimensionPixelSize(R.dimen.product_image_height);
            if (newsItem.getSlug() != null && !newsItem.getSlug().isEmpty()) {
                String imageUrl = config.getMediaUrl(newsItem.getSlug(), width, height);
                ImageLoaderHelper.preloadImage(imageUrl);
            }
        }
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    /**
     * Clears the held list and copies the new items in, then asks RecyclerView to rebind every
     * row.
     */
    public void notifyDataSetChanged(List<ATNews> news) {
        this.news.clear();
        this.news.addAll(news);

        notifyDataSetChanged();
    }

    /**
     * Binds its views in the constructor, so title and newsImage are set before onBindViewHolder
     * uses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @InjectView(R.id.category_name)
        TextView title;
        @InjectView(R.id.category_image)
        ImageView newsImage;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.inject(this, itemView);
        }
    }

    /**
     * Receives the holder as well as the item so the caller can reach the row's views, such as the
     * image for a shared transition.
     */
    public interface OnItemSelected {
        void onNewsSelected(ATNews news, ViewHolder vh);
    }
}
