/*
 * Feeds a ViewPager with one inflated photo page per PrivatePicEntity, each a rounded image with a
 * white placeholder that also serves as the failure image. instantiateItem inflates the page,
 * starts its image load, attaches it to the container and returns the view itself as the page key.
 * isViewFromObject matches pages by identity, and destroyItem detaches that same view.
 */
package com.sysaza.activity.like.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.profile.entity.PrivatePicEntity;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<PrivatePicEntity> photos;

    private Context context;

    public PhotoPagerAdapter(Context context, List<PrivatePicEntity> photos) {
        this.context = context;
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // The list must be non-null; LikeCardAdapter creates this adapter only after checking that
        // its photo list is non-empty.
        return photos.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        String photoUrl = photos.get(position).getPic();
        // Inflated with no parent; the page is added to the container further down.
        View photoView = View.inflate(context, R.layout.adapter_like_card_photo_pager, null);
        Context context = photoView.getContext();
        FrescoImageView photoFrescoImageView = photoView.findViewById(R.id.adapterLikeCardPhotoPager_photoFrescoImageView);
        Drawable placer = ResourcesCompat.getDrawable(context.getResources(), R.color.white_0, null);
        photoFrescoImageView.setPlaceholderImage(placer);
        photoFrescoImageView.setFailureImage(placer);

        photoFrescoImageView.setCornerRadius(DisplayUtils.dpToPx(context, 12.0F));
        photoFrescoImageView.setImageUrl(photoUrl);
        photoFrescoImageView.loadImage();
        container.addView(photoView);
        return photoView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View v, @NonNull Object obj) {
        return v == obj;
    }
}
