/*
 * Looks up nineteen views of the chat room audio item once, in bind, and keeps sixteen of them,
 * plus the root, in final fields that callers read without searching again. bind walks the IDs in
 * a fixed order, each lookup nested inside the null check of the one before. The private
 * constructor maps parameters named after the IDs onto shorter field names. getRoot returns the
 * root that was passed in.
 */
package com.sysaza.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.hni.peach.R;

/**
 * View binding for the chat room audio item layout. Every view it looks up must exist under a
 * LinearLayout root, or bind throws.
 */
public final class AdapterChatRoomItemAudioBinding implements ViewBinding {
    /**
     * Set from the view passed to bind after casting it to LinearLayout; no findViewById call
     * locates it, and getRoot hands back this same object.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by adapterChatRoomItem_dateLayout. The two date fields keep their ID-based names,
     * unlike most of the my and your fields.
     */
    @NonNull
    public final RelativeLayout adapterChatRoomItemDateLayout;

    @NonNull
    public final TextView adapterChatRoomItemDateTextView;

    /**
     * The My and Your view groups live in the same item, and bind requires both groups to be
     * present whichever one a row shows.
     */
    @NonNull
    public final ImageView myPlayImageView;

    /**
     * Field names in the my group differ from the IDs: this one comes from
     * adapterChatRoomItem_myAudioTimeProgressBar.
     */
    @NonNull
    public final ProgressBar myProgressBar;

    /**
     * From adapterChatRoomItem_myAudioTimeTextView.
     */
    @NonNull
    public final TextView myDurationTextView;

    /**
     * From adapterChatRoomItem_myContentLayout, a RelativeLayout, not from myAudioContentLayout,
     * which is a FrameLayout and is not kept.
     */
    @NonNull
    public final RelativeLayout myMainLayout;

    /**
     * From adapterChatRoomItem_mySendErrorImageView.
     */
    @NonNull
    public final ImageView myErrorView;

    /**
     * From adapterChatRoomItem_mySendingProgress, so the layout must declare a Material
     * CircularProgressIndicator with that ID.
     */
    @NonNull
    public final CircularProgressIndicator mySendingView;

    /**
     * From adapterChatRoomItem_myTimeTextView.
     */
    @NonNull
    public final TextView myTimeTextView;

    /**
     * The your group mirrors the my group; this one comes from
     * adapterChatRoomItem_yourAudioStateImageView.
     */
    @NonNull
    public final ImageView yourPlayImageView;

    /**
     * From adapterChatRoomItem_yourAudioTimeProgressBar.
     */
    @NonNull
    public final ProgressBar yourProgressBar;

    /**
     * From adapterChatRoomItem_yourAudioTimeTextView.
     */
    @NonNull
    public final TextView yourDurationTextView;

    /**
     * From adapterChatRoomItem_yourContentLayout; it is a LinearLayout, while the matching my
     * field is a RelativeLayout.
     */
    @NonNull
    public final LinearLayout yourMainLayout;

    /**
     * From adapterChatRoomItem_yourPointTextView; the my group has no counterpart.
     */
    @NonNull
    public final TextView yourPointTextView;

    /**
     * From adapterChatRoomItem_yourProfilePhotoImageView; this view, too, exists only in the your
     * group.
     */
    @NonNull
    public final ImageView yourProfilePhotoImageView;

    /**
     * The one field in the your group that keeps the full ID-based name; it comes from
     * adapterChatRoomItem_yourTimeTextView.
     */
    @NonNull
    public final TextView adapterChatRoomItemYourTimeTextView;

    /**
     * contentLayout, contentMsgLayout and contentLayout2 must exist for bind to succeed, but they
     * are not stored, so no field exposes them.
     */
    private AdapterChatRoomItemAudioBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adapterChatRoomItemDateLayout, @NonNull TextView adapterChatRoomItemDateTextView, @NonNull FrameLayout contentLayout, @NonNull ImageView adapterChatRoomItemMyAudioStateImageView, @NonNull ProgressBar adapterChatRoomItemMyAudioTimeProgressBar, @NonNull TextView adapterChatRoomItemMyAudioTimeTextView, @NonNull RelativeLayout adapterChatRoomItemMyContentLayout, @NonNull LinearLayout contentMsgLayout, @NonNull ImageView adapterChatRoomItemMySendErrorImageView, @NonNull CircularProgressIndicator adapterChatRoomItemMySendingProgress, @NonNull TextView adapterChatRoomItemMyTimeTextView, @NonNull FrameLayout contentLayout2, @NonNull ImageView adapterChatRoomItemYourAudioStateImageView, @NonNull ProgressBar adapterChatRoomItemYourAudioTimeProgressBar, @NonNull TextView adapterChatRoomItemYourAudioTimeTextView, @NonNull LinearLayout adapterChatRoomItemYourContentLayout, @NonNull TextView adapterChatRoomItemYourPointTextView, @NonNull ImageView adapterChatRoomItemYourProfilePhotoImageView, @NonNull TextView adapterChatRoomItemYourTimeTextView) {
        // Parameter names follow the IDs and field names do not, so this block is the only place
        // the two are matched. Adding a view means adding a parameter, a field and an assignment
        // here.
        this.rootView = rootView;
        this.adapterChatRoomItemDateLayout = adapterChatRoomItemDateLayout;
        this.adapterChatRoomItemDateTextView = adapterChatRoomItemDateTextView;
        // The my and your assignments rename as they store: AudioState becomes the play image,
        // AudioTime becomes the progress bar and duration text, and ContentLayout becomes the main
        // layout.
        this.myPlayImageView = adapterChatRoomItemMyAudioStateImageView;
        this.myProgressBar = adapterChatRoomItemMyAudioTimeProgressBar;
        this.myDurationTextView = adapterChatRoomItemMyAudioTimeTextView;
        this.myMainLayout = adapterChatRoomItemMyContentLayout;
        this.myErrorView = adapterChatRoomItemMySendErrorImageView;
        this.mySendingView = adapterChatRoomItemMySendingProgress;
        this.myTimeTextView = adapterChatRoomItemMyTimeTextView;
        this.yourPlayImageView = adapterChatRoomItemYourAudioStateImageView;
        this.yourProgressBar = adapterChatRoomItemYourAudioTimeProgressBar;
        this.yourDurationTextView = adapterChatRoomItemYourAudioTimeTextView;
        this.yourMainLayout = adapterChatRoomItemYourContentLayout;
        this.yourPointTextView = adapterChatRoomItemYourPointTextView;
        this.yourProfilePhotoImageView = adapterChatRoomItemYourProfilePhotoImageView;
        this.adapterChatRoomItemYourTimeTextView = adapterChatRoomItemYourTimeTextView;
    }

    /**
     * Returns the same view that was passed to bind, typed as LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks up each required view in a fixed order and stops at the first one that is missing. The
     * root must itself be a LinearLayout; any other type fails with ClassCastException at the
     * final cast, even if every child is found.
     */
    @NonNull
    public static AdapterChatRoomItemAudioBinding bind(@NonNull View rootView) {
        // id always holds the ID currently being looked up, so the exception at the end names the
        // first missing view. Any new lookup must set id just before its findViewById.
        int id = R.id.adapterChatRoomItem_dateLayout;
        // View.findViewById also checks the root itself, so an ID set on the root would be found
        // too.
        RelativeLayout dateLayout = rootView.findViewById(R.id.adapterChatRoomItem_dateLayout);
        if (dateLayout != null) {
            // If this lookup fails, id still holds adapterChatRoomItem_dateTextView, every later
            // if is skipped, and the exception names that view.
            id = R.id.adapterChatRoomItem_dateTextView;
            TextView dateTextView = rootView.findViewById(R.id.adapterChatRoomItem_dateTextView);
            if (dateTextView != null) {
                id = R.id.adapterChatRoomItem_myAudioContentLayout;
                // findViewById is cast to the declared type at this assignment. A view with the
                // right ID but another class therefore throws ClassCastException here, not the
                // missing-view exception.
                FrameLayout myAudioContentLayout = rootView.findViewById(R.id.adapterChatRoomItem_myAudioContentLayout);
                if (myAudioContentLayout != null) {
                    id = R.id.adapterChatRoomItem_myAudioStateImageView;
                    // All my views are looked up before any your view, so a layout missing views
                    // in both groups reports a my ID first.
                    ImageView myAudioStateImageView = rootView.findViewById(R.id.adapterChatRoomItem_myAudioStateImageView);
                    if (myAudioStateImageView != null) {
                        id = R.id.adapterChatRoomItem_myAudioTimeProgressBar;
                        ProgressBar myAudioTimeProgressBar = rootView.findViewById(R.id.adapterChatRoomItem_myAudioTimeProgressBar);
                        if (myAudioTimeProgressBar != null) {
                            id = R.id.adapterChatRoomItem_myAudioTimeTextView;
                            // This TextView becomes myDurationTextView, while the one at
                            // adapterChatRoomItem_myTimeTextView becomes myTimeTextView. Both are
                            // plain TextViews, so swapping their IDs would still compile.
                            TextView myAudioTimeTextView = rootView.findViewById(R.id.adapterChatRoomItem_myAudioTimeTextView);
                            if (myAudioTimeTextView != null) {
                                id = R.id.adapterChatRoomItem_myContentLayout;
                                // This RelativeLayout becomes myMainLayout; the FrameLayout found
                                // just before it is checked but not kept.
                                RelativeLayout myContentLayout = rootView.findViewById(R.id.adapterChatRoomItem_myContentLayout);
                                if (myContentLayout != null) {
                                    id = R.id.adapterChatRoomItem_myContentMsgLayout;
                                    // Checked only for presence; like the two content
                                    // FrameLayouts, it is passed to the constructor and dropped
                                    // there.
                                    LinearLayout myContentMsgLayout = rootView.findViewById(R.id.adapterChatRoomItem_myContentMsgLayout);
                                    if (myContentMsgLayout != null) {
                                        id = R.id.adapterChatRoomItem_mySendErrorImageView;
                                        ImageView mySendErrorImageView = rootView.findViewById(R.id.adapterChatRoomItem_mySendErrorImageView);
                                        if (mySendErrorImageView != null) {
                                            id = R.id.adapterChatRoomItem_mySendingProgress;
                                            CircularProgressIndicator mySendingProgress = rootView.findViewById(R.id.adapterChatRoomItem_mySendingProgress);
                                            if (mySendingProgress != null) {
                                                id = R.id.adapterChatRoomItem_myTimeTextView;
                                                TextView myTimeTextView = rootView.findViewById(R.id.adapterChatRoomItem_myTimeTextView);
                                                if (myTimeTextView != null) {
                                                    // The your lookups start only when all eleven views
                                                    // found so far exist.
                                                    id = R.id.adapterChatRoomItem_yourAudioContentLayout;
                                                    FrameLayout yourAudioContentLayout = rootView.findViewById(R.id.adapterChatRoomItem_yourAudioContentLayout);
                                                    if (yourAudioContentLayout != null) {
                                                        id = R.id.adapterChatRoomItem_yourAudioStateImageView;
                                                        // This image ends up in yourPlayImageView. The your
                                                        // lookups follow the my order, with the point text
                                                        // and profile photo in place of the message layout,
                                                        // error image and sending indicator.
                                                        ImageView yourAudioStateImageView = rootView.findViewById(R.id.adapterChatRoomItem_yourAudioStateImageView);
                                                        if (yourAudioStateImageView != null) {
                                                            id = R.id.adapterChatRoomItem_yourAudioTimeProgressBar;
                                                            ProgressBar yourAudioTimeProgressBar = rootView.findViewById(R.id.adapterChatRoomItem_yourAudioTimeProgressBar);
                                                            if (yourAudioTimeProgressBar != null) {
                                                                id = R.id.adapterChatRoomItem_yourAudioTimeTextView;
                                                                TextView yourAudioTimeTextView = rootView.findViewById(R.id.adapterChatRoomItem_yourAudioTimeTextView);
                                                                if (yourAudioTimeTextView != null) {
                                                                    id = R.id.adapterChatRoomItem_yourContentLayout;
                                                                    // Typed LinearLayout here, matching the
                                                                    // yourMainLayout field it ends up in.
                                                                    LinearLayout yourContentLayout = rootView.findViewById(R.id.adapterChatRoomItem_yourContentLayout);
                                                                    if (yourContentLayout != null) {
                                                                        id = R.id.adapterChatRoomItem_yourPointTextView;
                                                                        TextView yourPointTextView = rootView.findViewById(R.id.adapterChatRoomItem_yourPointTextView);
                                                                        if (yourPointTextView != null) {
                                                                            id = R.id.adapterChatRoomItem_yourProfilePhotoImageView;
                                                                            ImageView yourProfilePhotoImageView = rootView.findViewById(R.id.adapterChatRoomItem_yourProfilePhotoImageView);
                                                                            if (yourProfilePhotoImageView != null) {
                                                                                id = R.id.adapterChatRoomItem_yourTimeTextView;
                                                                                // The last and innermost check, so a missing time
                                                                                // text is reported only after every other view was
                                                                                // found.
                                                                                TextView yourTimeTextView = rootView.findViewById(R.id.adapterChatRoomItem_yourTimeTextView);
                                                                                // Reaching this line means all nineteen lookups
                                                                                // succeeded.
                                                                                if (yourTimeTextView != null) {
                                                                                    // Arguments are positional and several share a type
                                                                                    // (TextView, ImageView, FrameLayout). Swapping two
                                                                                    // of them still compiles but binds the wrong view to
                                                                                    // a field.
                                                                                    return new AdapterChatRoomItemAudioBinding((LinearLayout) rootView, dateLayout, dateTextView, myAudioContentLayout, myAudioStateImageView, myAudioTimeProgressBar, myAudioTimeTextView, myContentLayout, myContentMsgLayout, mySendErrorImageView, mySendingProgress, myTimeTextView, yourAudioContentLayout, yourAudioStateImageView, yourAudioTimeProgressBar, yourAudioTimeTextView, yourContentLayout, yourPointTextView, yourProfilePhotoImageView, yourTimeTextView);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. getResourceName turns the int ID back into
        // a readable "package:type/name" string for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
