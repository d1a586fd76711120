/*
 * Binds an already inflated view holding a date header, a group of views with my-prefixed ids and
 * a group with your-prefixed ids. There is no inflate method, so the caller inflates the layout
 * and passes its LinearLayout root to bind. bind requires all thirteen views, and its constructor
 * keeps the references as final fields. When a view cannot be found, bind throws with the resource
 * name of the first one missing.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class ChatRoomItemNewLimitedPicBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * The date views come first in the lookup order, so a layout lacking them fails before any my
     * or your view is checked.
     */
    @NonNull
    public final RelativeLayout dateLayout;

    @NonNull
    public final TextView dateTextView;

    /**
     * Both the my and your groups must exist in the same inflated view; bind fails for a layout
     * that carries only one of them.
     */
    @NonNull
    public final RelativeLayout myMainLayout;

    @NonNull
    public final TextView myPicTextView;

    @NonNull
    public final TextView myTimeTextView;

    @NonNull
    public final RelativeLayout yourMainLayout;

    @NonNull
    public final TextView yourPicTextView;

    @NonNull
    public final TextView yourPointTextView;

    @NonNull
    public final ImageView yourProfilePhotoImageView;

    @NonNull
    public final TextView yourTimeTextView;

    /**
     * Arguments arrive in the same order as the lookups in bind, and each has already been checked
     * for null.
     */
    private ChatRoomItemNewLimitedPicBinding(@NonNull LinearLayout rootView,
            @NonNull RelativeLayout dateLayout, @NonNull TextView dateTextView,
            @NonNull RelativeLayout myMainLayout, @NonNull TextView myPicTextView,
            @NonNull ImageView mySendErrorImageView, @NonNull ImageView mySendingImageView,
            @NonNull TextView myTimeTextView, @NonNull RelativeLayout yourLayout,
            @NonNull RelativeLayout yourMainLayout, @NonNull TextView yourPicTextView,
            @NonNull TextView yourPointTextView, @NonNull ImageView yourProfilePhotoImageView,
            @NonNull TextView yourTimeTextView) {
        this.rootView = rootView;
        this.dateLayout = dateLayout;
        this.dateTextView = dateTextView;
        this.myMainLayout = myMainLayout;
        this.myPicTextView = myPicTextView;
        this.myTimeTextView = myTimeTextView;
        this.yourMainLayout = yourMainLayout;
        this.yourPicTextView = yourPicTextView;
        this.yourPointTextView = yourPointTextView;
        this.yourProfilePhotoImageView = yourProfilePhotoImageView;
        this.yourTimeTextView = yourTimeTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * The view passed in must be the item's root, not a child. The cast later requires a
     * LinearLayout, and the lookups search only rootView and its descendants.
     */
    @NonNull
    public static ChatRoomItemNewLimitedPicBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported in the exception below.
        int id;
        // Each step records its id before searching, so a break reports the view that failed.
        // Lookups stop at the first miss. If mySendingImageView and yourTimeTextView are both
        // absent, only the sending image is reported, because it is checked first.
        missingId: {
            id = R.id.adapterChatRoomItemNewLimitedPic_dateLayout;
            RelativeLayout dateLayout = rootView.findViewById(id);
            if (dateLayout == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_dateTextView;
            TextView dateTextView = rootView.findViewById(id);
            if (dateTextView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_myMainLayout;
            RelativeLayout myMainLayout = rootView.findViewById(id);
            if (myMainLayout == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_myPicTextView;
            TextView myPicTextView = rootView.findViewById(id);
            if (myPicTextView == null) {
                break missingId;
            }

            // The send error and sending images are both required; a layout lacking either makes
            // bind throw at this step.
            id = R.id.adapterChatRoomItemNewLimitedPic_mySendErrorImageView;
            ImageView mySendErrorImageView = rootView.findViewById(id);
            if (mySendErrorImageView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_mySendingImageView;
            ImageView mySendingImageView = rootView.findViewById(id);
            if (mySendingImageView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_myTimeTextView;
            TextView myTimeTextView = rootView.findViewById(id);
            if (myTimeTextView == null) {
                break missingId;
            }

            // yourLayout is a separate id from yourMainLayout, and both must be present.
            id = R.id.adapterChatRoomItemNewLimitedPic_yourLayout;
            RelativeLayout yourLayout = rootView.findViewById(id);
            if (yourLayout == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_yourMainLayout;
            RelativeLayout yourMainLayout = rootView.findViewById(id);
            if (yourMainLayout == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_yourPicTextView;
            TextView yourPicTextView = rootView.findViewById(id);
            if (yourPicTextView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_yourPointTextView;
            TextView yourPointTextView = rootView.findViewById(id);
            if (yourPointTextView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_yourProfilePhotoImageView;
            ImageView yourProfilePhotoImageView = rootView.findViewById(id);
            if (yourProfilePhotoImageView == null) {
                break missingId;
            }

            id = R.id.adapterChatRoomItemNewLimitedPic_yourTimeTextView;
            TextView yourTimeTextView = rootView.findViewById(id);
            if (yourTimeTextView == null) {
                break missingId;
            }

            // Reached only after all thirteen lookups succeed. A root that is not a LinearLayout
            // makes the cast throw ClassCastException.
            return new ChatRoomItemNewLimitedPicBinding((LinearLayout) rootView, dateLayout,
                    dateTextView, myMainLayout, myPicTextView, mySendErrorImageView,
                    mySendingImageView, myTimeTextView, yourLayout, yourMainLayout, yourPicTextView,
                    yourPointTextView, yourProfilePhotoImageView, yourTimeTextView);
        }
        // Resource name of the failed id, so the exception message names the exact view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
