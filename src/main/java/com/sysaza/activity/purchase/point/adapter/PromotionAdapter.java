/*
 * Supplies one item type for a multi-type RecyclerView adapter, drawing each promotion entity as a
 * card with a gradient ripple background, an optional button title, the purchase text and an
 * optional discount line. The host adapter asks getViewType for the layout, wraps each inflated
 * view through createViewHolder, then calls bindViewHolder with a position that indexes into
 * items. bindView stores that position as the card's tag, and the holder's click handler reads it
 * back to report the tapped promotion to the listener.
 */
package com.sysaza.activity.purchase.point.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.RippleBackgrounds;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.purchase.entity.PurchasePromotionItemEntity;

import java.util.List;

public class PromotionAdapter implements ItemTypeAdapter.ItemType {

	/**
	 * Receives card taps as indexes into items.
	 */
	@NonNull
	private final PromotionClickListener listener;
	/**
	 * Held by reference, so the positions passed to bindViewHolder and reported on click index
	 * directly into this list.
	 */
	@NonNull
	private final List<PurchasePromotionItemEntity> items;

	public PromotionAdapter(@NonNull PromotionClickListener listener, @NonNull List<PurchasePromotionItemEntity> items) {
		this.listener = listener;
		this.items = items;
	}

	/**
	 * Visibility and the trailing drawable are set on both branches, so a recycled holder does not
	 * keep the previous item's title or arrow.
	 */
	private void bindView(@NonNull PromotionViewHolder holder, int position) {
		Context context = holder.itemView.getContext();
		PurchasePromotionItemEntity data = items.get(position);
		// The tag is rewritten on every bind, so a reused card always reports its current position
		// when tapped.
		holder.itemLayout.setTag(position);
		holder.itemLayout.setBackground(RippleBackgrounds.createGradientRipple(context,
				data.getBackgroundColorList(), 16));
		// With no button title, the title is hidden and the purchase text has no icon. Otherwise
		// the title is shown and the next arrow sits at the end of the purchase text, because
		// resource 0 in a slot means no drawable.
		if (StringUtils.isEmpty(data.getBtnTitle())) {
			holder.titleTextView.setVisibility(View.GONE);
			holder.purchaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					0, 0);
		} else {
			holder.titleTextView.setVisibility(View.VISIBLE);
			holder.titleTextView.setText(data.getBtnTitle());
			if (!StringUtils.isEmpty(data.getBtnTitleColor())) {
				// Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
				// IllegalArgumentException for anything else, which would propagate out of
				// binding.
				holder.titleTextView.setTextColor(Color.parseColor(data.getBtnTitleColor()));
			}
			holder.purchaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.icon_moment_next, 0);
		}
		holder.purchaseTextView.setText(data.getBtnText());
		// The discount line appears only when the entity has a non-empty title.
		if (StringUtils.isEmpty(data.getTitle())) {
			holder.discountTextView.setVisibility(View.GONE);
		} else {
			holder.discountTextView.setVisibility(View.VISIBLE);
			holder.discountTextView.setText(data.getTitle());
			if (!StringUtils.isEmpty(data.getTitleColor())) {
				holder.discountTextView.setTextColor(Color.parseColor(data.getTitleColor()));
			}
		}
	}

	@Override
	public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		bindView((PromotionViewHolder) viewHolder, position);
	}

	@Override
	public int getCount() {
		// An empty list gives 0, so this type contributes no rows.
		return (items != null && !items.isEmpty()) ? items.size() : 0;
	}

	@Override
	public int getViewType() {
		// The layout resource id also serves as the view type number.
		return R.layout.adapter_purchase_promotion_item;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(@NonNull View view) {
		return new PromotionViewHolder(view);
	}

	/**
	 * An inner (non-static) class, so onClick can reach the enclosing adapter's listener.
	 */
	private class PromotionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		View itemLayout;
		TextView titleTextView;
		TextView purchaseTextView;
		TextView discountTextView;

		private PromotionViewHolder(@NonNull View itemView) {
			super(itemView);
			initViews(itemView);
		}

		private void initViews(@NonNull View itemView) {
			itemLayout = itemView.findViewById(R.id.adapterPurchasePromotionItem_itemLinearLayout);
			// Only the card layout is clickable, and it carries the position tag.
			itemLayout.setOnClickListener(this);
			titleTextView = itemView.findViewById(R.id.adapterPurchasePromotionItem_titleTextView);
			purchaseTextView = itemView.findViewById(R.id.adapterPurchasePromotionItem_purchaseTextView);
			discountTextView = itemView.findViewById(R.id.adapterPurchasePromotionItem_discountTextView);
		}

		@Override
		public void onClick(View v) {
			// Unboxes the Integer tag set in bindView.
			listener.onPromotionItemClick((Integer) v.getTag());
		}
	}

	public interface PromotionClickListener {
		void onPromotionItemClick(int position);
	}
}
