/*
 * Lists up to five tiles: one per picked photo URI with a delete badge, then a slot with a fixed
 * placeholder image while there is room. ItemTypeAdapter drives it through getCount,
 * createViewHolder and bindViewHolder. The holder sets 8dp rounded corners and a pressed overlay
 * once. bindItem then picks the photo look or the placeholder look by comparing the position with
 * the list size. Taps reach PhotoActionListener with the tile's layout position.
 */
package com.sysaza.activity.setting.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.util.DisplayUtils;

import java.util.List;

public class ContactPhotoAdapter implements ItemTypeAdapter.ItemType {

    /**
     * onPhotoClick also fires for the placeholder slot, whose position equals photos.size().
     * onDelete can only fire for photo tiles, because the slot hides its delete view.
     */
    public interface PhotoActionListener {
        void onDelete(int position);
        void onPhotoClick(int position);
    }

    private final PhotoActionListener listener;
    private final List<Uri> photos;

    public ContactPhotoAdapter(PhotoActionListener listener, List<Uri> photos) {
        this.listener = listener;
        this.photos = photos;
    }

    @Override
    public int getViewType() {
        return R.layout.adapter_contact_us_photo_list_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new PhotoViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoViewHolder)holder, position);
    }

    @Override
    public int getCount() {
        // Counts one slot beyond the photos, capped at five. Three photos give 4 tiles, four give
        // 5, and five give 5 with no extra slot. A null list gives just the extra slot.
        int count = 1;
        if(photos != null) {
            count += photos.size();
        }

        if(count > 5) {
            count = 5;
        }

        return count;
    }

    private void bindItem(PhotoViewHolder holder, int position) {
        // Both branches set the scale type and the delete visibility, because a recycled holder
        // keeps the previous tile's settings.
        if(photos != null && position < photos.size()) {
            Uri fileUri = photos.get(position);
            FrescoImageView photoImageView = holder.photo;
            // CENTER_CROP fills the rounded tile with the photo, while the slot below uses
            // CENTER_INSIDE so its icon fits without cropping.
            photoImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            photoImageView.setImageUri(fileUri);
            photoImageView.loadImage();
            holder.deleteView.setVisibility(View.VISIBLE);
        } else {
            // Extra slot after the selected photos
            FrescoImageView photoImageView = holder.photo;
            photoImageView.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_INSIDE);
            photoImageView.setBackgroundImageResId(R.drawable.bg_white_1_round8);
            photoImageView.setImageResId(2131231094);
            photoImageView.loadImage();
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FrescoImageView photo;
        View deleteView;

        private PhotoViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            Context context = rootView.getContext();
            photo = rootView.findViewById(R.id.adapterContactUsPhotoListItem_photoFrescoImageView);
            // Converts 8dp to pixels for the current screen density, so the corner rounding looks
            // the same size on every screen.
            float roundedCornerRadius = DisplayUtils.dpToPx(context, 8);
            photo.setCornerRadius(roundedCornerRadius);
            photo.setPressedOverlayResId(R.drawable.button_transparent_black_round8);
            photo.setOnClickListener(this);

            deleteView = rootView.findViewById(R.id.adapterContactUsPhotoListItem_deleteImageView);
            deleteView.setOnClickListener(this);
        }

        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it matches the list even after earlier tiles
            // were removed.
            switch(v.getId()) {
                case R.id.adapterContactUsPhotoListItem_deleteImageView: listener.onDelete(this.getLayoutPosition()); break;
                case R.id.adapterContactUsPhotoListItem_photoFrescoImageView: listener.onPhotoClick(this.getLayoutPosition()); break;
            }
        }
    }
}
