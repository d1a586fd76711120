/*
 * Presents an ordered list of ItemType sections as one flat list, where each section supplies
 * getCount rows in turn. A position is mapped to its section and to a local index by walking the
 * running count totals. A section's view type is also the layout resource id that
 * onCreateViewHolder inflates, and the view type is then matched back to the first section that
 * has it. The list is read on every call, so changing a section's count needs an adapter
 * notification.
 */
package com.sysaza.ui.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ItemType> itemTypes;
    private Context context;

    public ItemTypeAdapter(Context context, List<ItemType> itemTypes) {
        this.context = context;
        this.itemTypes = itemTypes;
    }

    private ItemType findItemType(int position) {
        int count = 0;

        for (ItemType itemType : itemTypes) {
            count += itemType.getCount();

            // With counts [3, 0, 1], position 3 fails at totals 3 and 3 and is taken at total 4,
            // which selects the third section.
            if (position < count) {
                return itemType;
            }
        }

        // A position at or past the total count yields null, which the callers dereference, so
        // positions must stay below getItemCount().
        return null;
    }

    private ItemType findItemTypeById(int viewType) {
        for (ItemType itemType : itemTypes) {
            // If two sections share a view type, the first one creates the holder for both.
            if (itemType.getViewType() == viewType) {
                return itemType;
            }
        }

        return null;
    }

    private int getLocalPosition(int position) {
        int count = 0;

        for (ItemType itemType : itemTypes) {
            count += itemType.getCount();

            if (position < count) {
                // Subtracts the rows of earlier sections: in the [3, 0, 1] example, position 3
                // gives 3 - (4 - 1) = 0.
                return position - (count - itemType.getCount());
            }
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        int total = 0;

        for (ItemType itemType : itemTypes) {
            total += itemType.getCount();
        }

        return total;
    }

    @Override
    public int getItemViewType(int position) {
        return findItemType(position).getViewType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        findItemType(position).bindViewHolder(holder, getLocalPosition(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);

        return findItemTypeById(viewType).createViewHolder(view);
    }

    public interface ItemType {
        void bindViewHolder(RecyclerView.ViewHolder viewHolder, int Position);

        int getCount();

        int getViewType();

        RecyclerView.ViewHolder createViewHolder(View view);
    }
}
