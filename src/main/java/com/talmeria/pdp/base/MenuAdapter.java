/*
 * RecyclerView adapter that turns a menu resource into a list. The constructor inflates the menu
 * once and keeps its visible items in order, and each row shows one item's title. Clicks go to an
 * AdapterView.OnItemClickListener with a null parent, the row's current adapter position and the
 * menu item id, so receivers must not use the parent argument.
 */
package com.talmeria.pdp.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.talmeria.pdp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the visible items of a menu resource, one title per row. A click passes the item id as
 * the listener's id.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {

    /**
     * Fixed after construction: items hidden in the resource are left out, and later changes to an
     * item's visibility are not picked up.
     */
    private final List<MenuItem> items = new ArrayList<>();
    private AdapterView.OnItemClickListener onItemClickListener;

    public MenuAdapter(Context context, int menuResId) {
        // The popup is never shown; it only inflates the menu resource.
        PopupMenu popupMenu = new PopupMenu(context, null);
        popupMenu.inflate(menuResId);
        Menu menu = popupMenu.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // Only top-level items are walked; the contents of a submenu are not listed.
            if (menu.getItem(i).isVisible())
                items.add(menu.getItem(i));
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemlist_side_menu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MenuItem item = items.get(position);
        holder.title.setText(item.getTitle());
        // A new listener is set on every bind, so a recycled row always reports the item it now
        // shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still applies, and
                // with none set a click does nothing. getAdapterPosition is also read at click
                // time, so it can be NO_POSITION (-1) during a layout change.
                if (onItemClickListener != null)
                    onItemClickListener.onItemClick(null, v, holder.getAdapterPosition(), item.getItemId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Keeps the title view, so binding needs no findViewById call.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.side_menu_title);
        }
    }
}
