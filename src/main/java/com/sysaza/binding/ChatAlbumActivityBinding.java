/*
 * Binds the chat album layout, whose root is a LinearLayout. inflate inflates the layout and hands
 * the root to bind. bind finds eleven views by id, including a container whose contents are bound
 * through a nested ViewBottomSheetFastUnlockAllBinding. If any view is absent, it throws with the
 * resource name of the first missing id. The nested binding is exposed as a field, so callers
 * reach the bottom sheet's views through it rather than through this class.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class ChatAlbumActivityBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * This is a binding object, not a view; it wraps the view found under the bottom sheet
     * container id.
     */
    @NonNull
    public final ViewBottomSheetFastUnlockAllBinding bottomSheetContainer;

    @NonNull
    public final TextView chatTextView;

    @NonNull
    public final ImageView lockMaskImageView;

    @NonNull
    public final LinearLayout picEmptyLayout;

    @NonNull
    public final LinearLayout privatePicEmptyLayout;

    /**
     * CustomRecyclerView is a project class, and the layout must declare this id with that class
     * or a subclass for the typed lookup to succeed.
     */
    @NonNull
    public final CustomRecyclerView recyclerView;

    @NonNull
    public final TextView subTitleTextView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final TextView titleTextView;

    /**
     * This is the androidx Toolbar, not the platform android.widget.Toolbar, so the layout must
     * use the androidx class.
     */
    @NonNull
    public final Toolbar toolbar;

    /**
     * Parameters follow the lookup order in bind, and each argument has already passed its null
     * check.
     */
    private ChatAlbumActivityBinding(@NonNull LinearLayout rootView,
            @NonNull ViewBottomSheetFastUnlockAllBinding bottomSheetContainer,
            @NonNull TextView chatTextView, @NonNull RelativeLayout container,
            @NonNull ImageView lockMaskImageView, @NonNull LinearLayout picEmptyLayout,
            @NonNull LinearLayout privatePicEmptyLayout,
            @NonNull CustomRecyclerView recyclerView, @NonNull TextView subTitleTextView,
            @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView titleTextView,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.bottomSheetContainer = bottomSheetContainer;
        this.chatTextView = chatTextView;
        this.lockMaskImageView = lockMaskImageView;
        this.picEmptyLayout = picEmptyLayout;
        this.privatePicEmptyLayout = privatePicEmptyLayout;
        this.recyclerView = recyclerView;
        this.subTitleTextView = subTitleTextView;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.titleTextView = titleTextView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ChatAlbumActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ChatAlbumActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the inflated root, not the parent, comes back to bind. A
        // given parent only supplies layout params until addView attaches the root.
        View root = inflater.inflate(R.layout.activity_chat_album, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAlbumActivityBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported in the exception below.
        int id;
        // Lookups stop at the first null, which leaves id on the missing view.
        missingId: {
            id = R.id.activityChatAlbum_bottomSheetContainer;
            // Looked up as a plain View because only its id is checked here; its contents are
            // handed to the nested binding.
            View bottomSheetContainer = rootView.findViewById(id);
            if (bottomSheetContainer == null) {
                break missingId;
            }
            // The nested binding is built right after its container is found and before the
            // remaining lookups. Anything its bind throws therefore surfaces before the later ids,
            // such as the toolbar's, are checked.
            ViewBottomSheetFastUnlockAllBinding bottomSheetContainerBinding = ViewBottomSheetFastUnlockAllBinding.bind(bottomSheetContainer);

            id = R.id.activityChatAlbum_chatTextView;
            TextView chatTextView = rootView.findViewById(id);
            if (chatTextView == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_container;
            RelativeLayout container = rootView.findViewById(id);
            if (container == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_lockMaskImageView;
            ImageView lockMaskImageView = rootView.findViewById(id);
            if (lockMaskImageView == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_picEmptyLayout;
            LinearLayout picEmptyLayout = rootView.findViewById(id);
            if (picEmptyLayout == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_privatePicEmptyLayout;
            LinearLayout privatePicEmptyLayout = rootView.findViewById(id);
            if (privatePicEmptyLayout == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_recyclerView;
            CustomRecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_subTitleTextView;
            TextView subTitleTextView = rootView.findViewById(id);
            if (subTitleTextView == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_swipeRefreshLayout;
            SwipeRefreshLayout swipeRefreshLayout = rootView.findViewById(id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_titleTextView;
            TextView titleTextView = rootView.findViewById(id);
            if (titleTextView == null) {
                break missingId;
            }

            id = R.id.activityChatAlbum_toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // The cast requires the layout root to be a LinearLayout, or it throws
            // ClassCastException.
            return new ChatAlbumActivityBinding((LinearLayout) rootView, bottomSheetContainerBinding,
                    chatTextView, container, lockMaskImageView, picEmptyLayout,
                    privatePicEmptyLayout, recyclerView, subTitleTextView, swipeRefreshLayout,
                    titleTextView, toolbar);
        }
        // Only views looked up directly in this method reach this point; the nested binding's own
        // lookups do not set id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
