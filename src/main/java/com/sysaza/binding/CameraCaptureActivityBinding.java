/*
 * Binds the camera capture layout. inflate inflates it and passes the root to bind, which must
 * find seven views by id, in order, before it builds the binding. The camera preview, the
 * shot/record button and the switch-camera image are public fields for callers. A failure on any
 * of the seven lookups stops bind, which then throws with that view's resource name.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.timqi.sectorprogressview.ColorfulRingProgressView;

public final class CameraCaptureActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * CameraX view that displays a camera preview stream.
     */
    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final Button shotRecordButton;

    @NonNull
    public final ImageView switchCameraImageView;

    private CameraCaptureActivityBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView albumImageView, @NonNull RelativeLayout controlView,
            @NonNull RelativeLayout controller, @NonNull PreviewView previewView,
            @NonNull ColorfulRingProgressView ringProgressView, @NonNull Button shotRecordButton,
            @NonNull ImageView switchCameraImageView) {
        this.rootView = rootView;
        this.previewView = previewView;
        this.shotRecordButton = shotRecordButton;
        this.switchCameraImageView = switchCameraImageView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CameraCaptureActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CameraCaptureActivityBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the inflated root rather than the parent.
        // Attachment happens afterwards with addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_camera_capture, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CameraCaptureActivityBinding bind(@NonNull View rootView) {
        // Any missing view breaks out with its id, which is reported in the exception below.
        int id;
        // Lookups run in this order and stop at the first null, so id names the earliest missing
        // view. For example, if the ring progress view is missing, the preview and the earlier
        // views have already passed, and nothing after it is checked.
        missingId: {
            id = R.id.activityCameraCapture_albumImageView;
            ImageView albumImageView = rootView.findViewById(id);
            if (albumImageView == null) {
                break missingId;
            }

            id = R.id.activityCameraCapture_controlView;
            RelativeLayout controlView = rootView.findViewById(id);
            if (controlView == null) {
                break missingId;
            }

            id = R.id.activityCameraCapture_controller;
            RelativeLayout controller = rootView.findViewById(id);
            if (controller == null) {
                break missingId;
            }

            id = R.id.activityCameraCapture_previewView;
            PreviewView previewView = rootView.findViewById(id);
            if (previewView == null) {
                break missingId;
            }

            id = R.id.activityCameraCapture_ringProgressView;
            ColorfulRingProgressView ringProgressView = rootView.findViewById(id);
            if (ringProgressView == null) {
                break missingId;
            }

            // The id resource is spelled shotRecodeButton, and the layout must use that exact name
            // for this lookup to succeed.
            id = R.id.activityCameraCapture_shotRecodeButton;
            Button shotRecordButton = rootView.findViewById(id);
            if (shotRecordButton == null) {
                break missingId;
            }

            id = R.id.activityCameraCapture_switchCameraImageView;
            ImageView switchCameraImageView = rootView.findViewById(id);
            if (switchCameraImageView == null) {
                break missingId;
            }

            // The root must itself be a ConstraintLayout, or this cast throws ClassCastException.
            return new CameraCaptureActivityBinding((ConstraintLayout) rootView, albumImageView,
                    controlView, controller, previewView, ringProgressView, shotRecordButton,
                    switchCameraImageView);
        }
        // Converts the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
