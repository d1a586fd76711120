/*
 * Shows filter items in a RecyclerView as a name and a thumbnail, and marks one entry as selected.
 * A tap records the tapped position as selected and reports it to the listener. It then rebinds
 * every row, so both the old and the new selection change label colour. The list is held by
 * reference, and setItems swaps it and refreshes all rows.
 */
package lib.image.processing.filter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import lib.image.IdResources;
import lib.image.LayoutIds;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {
  
   static class FilterViewHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail;

    private TextView label;
    
    public FilterViewHolder(View view) {
         super(view);
         Button button = (Button) view.findViewById(IdResources.button);
         label = (TextView) view.findViewById(IdResources.label);
         thumbnail = (ImageView) view.findViewById(IdResources.thumbnail);
    }
  }

  public interface OnFilterClickListener {
    void onItemClick(View view , int position);
  }
  
  private List<FilterItem> items;
  
  private OnFilterClickListener listener;
  
  /**
   * Starts at 0, so the first row shows as selected until a tap.
   */
  private int selectedIndex = 0;

  public FilterListAdapter(List<FilterItem> items, OnFilterClickListener listener) {
    this.items = items;
    this.listener = listener;
  }
  
  /**
   * The position is captured when the row is bound. Each click calls notifyDataSetChanged, which
   * rebinds the rows and gives each one its current position again.
   */
  private void bindClickListener(FilterViewHolder holder, final int position) {
    holder.itemView.setOnClickListener(new View.OnClickListener() {        
      @Override
      public void onClick(View v) {
        selectedIndex = position;
        listener.onItemClick(v, position);
        notifyDataSetChanged();
      }         
    });
  }
  
  private void bindLabel(FilterViewHolder holder, int position) {
    holder.label.setText(items.get(position).getName());
    // Only the selected row gets white text. For example, with selectedIndex 2, row 2 is white and
    // every other row is dark gray.
    holder.label.setTextColor(position == selectedIndex ?
        Color.WHITE : Color.DKGRAY);
  }
  
  private void bindThumbnail(FilterViewHolder holder, int position) {
    // A null thumbnail leaves the image view empty.
    holder.thumbnail.setImageBitmap(items.get(position).getThumbnail());        
  }
  
  @Override
  public void onBindViewHolder(FilterViewHolder holder, int position) {
    bindClickListener(holder, position);
    bindLabel(holder, position);
    bindThumbnail(holder, position);
  }

  
  @Override
  public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the row view itself.
    View view = LayoutInflater.from(parent.getContext()).
            inflate(LayoutIds.filterItem, parent, false);
    return new FilterViewHolder(view);
  }
  
  @Override
  public int getItemCount() {
    return items.size();
  }

  public void setItems(List<FilterItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }
}
