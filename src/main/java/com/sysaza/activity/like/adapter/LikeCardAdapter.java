/*
 * Backs a RecyclerView of profile cards, each with a rounded main photo, a photo pager with page
 * indicator and left/right tap zones, a tag list, and a nickname-and-age line. Every position
 * produces an InfoViewHolder, whose constructor chain first wires the photo views in
 * PhotoViewHolder.bindViews and then the info views. bindCard fills a holder in three steps:
 * bindPhotos sets up the pager and main photo from the profile's photo list and photo position,
 * bindTags builds a nested tag list, and bindInfo writes the name line. Clicks go to CardListener
 * either as a card click or as a left/right photo tap that carries the pager.
 */
package com.sysaza.activity.like.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hni.peach.R;
import com.sysaza.ui.FrescoImageView;
import com.sysaza.ui.PageIndicatorView;
import com.sysaza.ui.recyclerview.CustomRecyclerView;
import com.sysaza.ui.recyclerview.ItemTypeAdapter;
import com.sysaza.ui.viewpager.CustomViewPager;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.task.like.entity.SimpleProfileEntity;
import com.sysaza.webservice.task.profile.entity.PrivatePicEntity;

import java.util.ArrayList;
import java.util.List;

public class LikeCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CardListener listener;

    private List<SimpleProfileEntity> profiles;

    /**
     * One drawable is shared by every card as both the placeholder and the failure image of the
     * main photo.
     */
    private Drawable placeholderDrawable;

    /**
     * Set on both side tap zones next to the click listener, so the caller also receives the raw
     * touch events there.
     */
    private View.OnTouchListener touchListener;

    public interface CardListener {

        void onCardClick(View v, int position);

        void onPhotoRightClick(View v, CustomViewPager viewPager);

        void onPhotoLeftClick(View v, CustomViewPager viewPager);
    }

    public LikeCardAdapter(Context context, CardListener listener, View.OnTouchListener touchListener, List<SimpleProfileEntity> profiles) {
        this.listener = listener;
        this.touchListener = touchListener;
        this.profiles = profiles;
        // Loading a color resource through getDrawable gives a drawable filled with that color; it
        // is fetched once here rather than on every bind.
        this.placeholderDrawable = context.getResources().getDrawable(R.color.white_1);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View cardView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_like_card, parent, false);
        return new InfoViewHolder(cardView);
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type: onCreateViewHolder always builds an InfoViewHolder, which
        // the cast in bindBase relies on.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        SimpleProfileEntity profile = profiles.get(position);
        // Always true given onCreateViewHolder; the check only guards the cast in bindCard.
        if (viewHolder instanceof InfoViewHolder) {
            bindCard((InfoViewHolder) viewHolder, profile);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so with a count of 0 onBindViewHolder is not reached.
        return profiles == null ? 0 : profiles.size();
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        CustomViewPager photoPager;

        FrescoImageView photo;

        PageIndicatorView pageIndicator;

        CustomRecyclerView tagList;

        View sideClickContainer;

        private PhotoViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            v.setOnClickListener(this);
            // The item view starts disabled, and onClick ignores every tap while it is disabled.
            // Something outside this adapter has to enable it before any CardListener call can
            // happen.
            v.setEnabled(false);
            photo = v.findViewById(R.id.viewLikeCardPhoto_photoFrescoImageView);
            if (photo != null) {
                photo.setLegacyVisibilityHandlingEnabled(true);
            }
            photoPager = v.findViewById(R.id.viewLikeCardPhoto_photoViewPager);
            if (photoPager != null) {
                // Touch swiping on the custom pager is turned off; the side tap zones below pass
                // this pager to CardListener instead.
                photoPager.setCanTouch(false);
            }
            pageIndicator = v.findViewById(R.id.viewLikeCardPhoto_photoPageIndicatorView);
            sideClickContainer = v.findViewById(R.id.viewLikeCardPhoto_leftAndRightClickLinearLayout);
            View leftClick = v.findViewById(R.id.viewLikeCardPhoto_leftClickView);
            if (leftClick != null) {
                leftClick.setOnClickListener(this);
                leftClick.setOnTouchListener(touchListener);
            }
            View rightClick = v.findViewById(R.id.viewLikeCardPhoto_rightClickView);
            if (rightClick != null) {
                rightClick.setOnClickListener(this);
                rightClick.setOnTouchListener(touchListener);
            }
            v.findViewById(R.id.viewLikeCardPhoto_photoPageIndicatorView);
            tagList = v.findViewById(R.id.adapterLikeCard_tagCustomRecyclerView);
            tagList.setLayoutManager(new LinearLayoutManager(v.getContext()));
        }

        @Override
        public void onClick(View v) {
            if (!itemView.isEnabled()) {
                return;
            }
            // The view id decides the callback. The two side zones map to left and right photo
            // taps, and any other view with this listener, the item view or the info layout,
            // counts as a card click.
            int id = v.getId();
            if (id == R.id.viewLikeCardPhoto_leftClickView) {
                listener.onPhotoLeftClick(itemView, photoPager);
            } else if (id == R.id.viewLikeCardPhoto_rightClickView) {
                listener.onPhotoRightClick(itemView, photoPager);
            } else {
                listener.onCardClick(itemView, getLayoutPosition());
            }
        }
    }

    private class InfoViewHolder extends PhotoViewHolder {

        TextView nicknameText;

        private InfoViewHolder(View itemView) {
            // PhotoViewHolder's constructor has already run its own bindViews. Because both
            // methods are private, neither overrides the other, and this call adds only the info
            // views.
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View v) {
            v.findViewById(R.id.viewLikeCardInfo_mainRelativeLayout).setOnClickListener(this);
            nicknameText = v.findViewById(R.id.viewLikeCardInfo_nicknameAndAgeTextView);
        }
    }

    private void bindCard(InfoViewHolder viewHolder, SimpleProfileEntity profile) {
        bindPhotos(viewHolder, profile);
        bindTags(viewHolder, profile);
        bindBase(viewHolder, profile);
    }

    private void bindPhotos(PhotoViewHolder viewHolder, SimpleProfileEntity profile) {
        final Context context = viewHolder.itemView.getContext();
        final List<PrivatePicEntity> photos = profile.getPrivatePicEntityList();
        // Cleared before the empty check, so a recycled holder never keeps a listener that indexes
        // the previous profile's photo list.
        viewHolder.photoPager.clearOnPageChangeListeners();
        if (photos == null || photos.isEmpty()) {
            return;
        }
        final int size = photos.size();
        // With one photo, the pager, indicator and side tap zones are all hidden and only the main
        // photo shows; with 3 photos all three are visible.
        viewHolder.photoPager.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        viewHolder.pageIndicator.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        viewHolder.sideClickContainer.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        viewHolder.photoPager.setAdapter(new PhotoPagerAdapter(context, photos));
        // Keeps every page alive: 4 photos give a limit of 3, so no page is destroyed and inflated
        // again while paging.
        viewHolder.photoPager.setOffscreenPageLimit(photos.size() - 1);
        viewHolder.photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // pager indicator
                viewHolder.pageIndicator.setSelectedIndex(position);
                // paged photo
                PrivatePicEntity photo = photos.get(position);
                // The selected page's URL is also loaded into the main photo, so the main photo
                // follows the pager page.
                FrescoImageView pagedPhoto = viewHolder.photo;
                pagedPhoto.setImageUrl(photo.getPic());
                pagedPhoto.loadImage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // getPhotoPosition must be within 0 to size - 1; the photo lookup below indexes photos
        // with it and throws otherwise.
        viewHolder.photoPager.setCurrentItem(profile.getPhotoPosition());
        // pager indicator
        viewHolder.pageIndicator.setCount(size);
        // The indicator starts on the same index as the pager and main photo; for example,
        // photoPosition 2 of 5 selects the third dot.
        viewHolder.pageIndicator.setSelectedIndex(profile.getPhotoPosition());
        // photo
        FrescoImageView photo = viewHolder.photo;
        photo.setCornerRadius(DisplayUtils.dpToPx(context, 12.0F));
        photo.setPlaceholderImage(placeholderDrawable);
        photo.setFailureImage(placeholderDrawable);
        photo.setImageUrl(photos.get(profile.getPhotoPosition()).getPic());
        photo.loadImage();
    }

    private void bindTags(InfoViewHolder viewHolder, SimpleProfileEntity profile) {
        if (profile.getTagsEntityList() == null || profile.getTagsEntityList().isEmpty()) {
            // A null adapter empties the recycled holder's tag list when this profile has no tags.
            viewHolder.tagList.setAdapter(null);
            return;
        }
        Context context = viewHolder.itemView.getContext();
        List<ItemTypeAdapter.ItemType> types = new ArrayList<>();
        // Passing true selects LikeTagAdapter's larger styling: 12dp/6dp padding, 14sp text and a
        // 24dp icon.
        types.add(new LikeTagAdapter(profile.getTagsEntityList(), true));
        ItemTypeAdapter innerAdapter = new ItemTypeAdapter(context, types);
        viewHolder.tagList.setAdapter(innerAdapter);
    }

    private void bindBase(PhotoViewHolder viewHolder, SimpleProfileEntity profile) {
        // The cast holds because every holder this adapter creates is an InfoViewHolder.
        bindInfo((InfoViewHolder) viewHolder, profile);
    }

    private void bindInfo(InfoViewHolder viewHolder, SimpleProfileEntity profile) {
        // info
        viewHolder.nicknameText.setText(String.format("%s．%s", profile.getNickname(), profile.getAge()));
        // The verified icon goes in the start (left) slot only when realVerify is 1; 0 removes it
        // on recycled holders.
        viewHolder.nicknameText.setCompoundDrawablesWithIntrinsicBounds(
                profile.getRealVerify() == 1 ? R.drawable.icon_real_s : 0, 0, 0, 0);
    }
}
