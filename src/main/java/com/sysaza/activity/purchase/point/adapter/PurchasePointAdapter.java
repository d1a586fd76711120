/*
 * Supplies one item type for a multi-type RecyclerView, showing each purchasable point package as
 * a purchase button and an optional discount title. The button text is the product name plus a
 * whole-unit price built from the entity's Play Billing SkuDetails. The host adapter picks the
 * layout with getViewType, creates holders through createViewHolder and binds by position. A tap
 * on the purchase text reports that position, stored as its tag, to the listener.
 */
package com.sysaza.activity.purchase.point.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.hni.peach.R;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.CurrencySymbols;
import com.sysaza.util.StringUtils;
import com.sysaza.webservice.task.purchase.entity.PurchaseItemEntity;

import java.util.List;

public class PurchasePointAdapter implements ItemTypeAdapter.ItemType {

	@NonNull
	private final ItemClickListener listener;
	@NonNull
	private final List<PurchaseItemEntity> items;

	public PurchasePointAdapter(@NonNull ItemClickListener listener, @NonNull List<PurchaseItemEntity> items) {
		this.listener = listener;
		this.items = items;
	}

	private void bindView(@NonNull PointViewHolder holder, int position) {
		PurchaseItemEntity data = items.get(position);
		SkuDetails skuDetail = data.getSkuDetails();
		// Billing prices come in micros (price × 1,000,000), and integer division drops the
		// fraction: 120,000,000 becomes 120, while 4,990,000 becomes 4.
		long priceAmount = skuDetail.getPriceAmountMicros() / 1000000;
		String priceCurrencyCode = CurrencySymbols.getCurrencySymbol(skuDetail.getPriceCurrencyCode());
		// The currency symbol is prefixed with no space, so a symbol S and amount 120 give "S120".
		String priceText = priceCurrencyCode + String.valueOf(priceAmount);

		// The tag goes on the purchase text because that view, not the row, carries the click
		// listener.
		holder.purchaseTextView.setTag(position);
		// Name and price are joined by U+30FB (katakana middle dot), giving "name・S120".
		holder.purchaseTextView.setText(String.format("%s\u30fb%s", data.getProductName(), priceText));
		// The discount line is shown only for a non-empty title, and visibility is set on both
		// branches so recycled rows stay correct.
		if (!StringUtils.isEmpty(data.getTitle())) {
			holder.discountTextView.setVisibility(View.VISIBLE);
			holder.discountTextView.setText(data.getTitle());
			if (!StringUtils.isEmpty(data.getTitleColor())) {
				holder.discountTextView.setTextColor(Color.parseColor(data.getTitleColor()));
			}
		} else {
			holder.discountTextView.setVisibility(View.GONE);
		}
	}

	@Override
	public void bindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
		bindView((PointViewHolder) viewHolder, position);
	}

	@Override
	public int getCount() {
		// An empty list yields 0 rows for this type.
		return (items != null && !items.isEmpty()) ? items.size() : 0;
	}

	@Override
	public int getViewType() {
		// The layout resource id doubles as the view type number.
		return R.layout.adapter_purchase_point_item;
	}

	@Override
	public RecyclerView.ViewHolder createViewHolder(@NonNull View view) {
		return new PointViewHolder(view);
	}

	/**
	 * An inner class, so onClick can reach the adapter's listener.
	 */
	private class PointViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView purchaseTextView;
		TextView discountTextView;

		private PointViewHolder(@NonNull View itemView) {
			super(itemView);
			initViews(itemView);
		}

		private void initViews(@NonNull View itemView) {
			purchaseTextView = itemView.findViewById(R.id.adapterPurchasePointItem_purchaseTextView);
			// Only the purchase text is clickable.
			purchaseTextView.setOnClickListener(this);
			discountTextView = itemView.findViewById(R.id.adapterPurchasePointItem_discountTextView);
		}

		@Override
		public void onClick(View v) {
			// Reads back the Integer position that bindView stored on the clicked view.
			listener.onItemClick((Integer) v.getTag());
		}
	}

	public interface ItemClickListener {
		void onItemClick(int position);
	}
}
