/*
 * Inflates the fragment_send_feed layout and exposes its ConstraintLayout root plus one text view
 * and one image view as final fields. inflate creates the view tree, adds it to the given parent
 * only when asked, and delegates to bind. bind resolves both ids before calling the private
 * constructor.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;

public final class FragmentSendFeedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView descriptionTextView;

  @NonNull
  public final ImageView previewImageView;

  private FragmentSendFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView descriptionTextView, @NonNull ImageView previewImageView) {
    this.rootView = rootView;
    this.descriptionTextView = descriptionTextView;
    this.previewImageView = previewImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSendFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false so that addView below does the attaching. A true attachToParent with a null
    // parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.fragment_send_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSendFeedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The text view is checked before the image view, so if both are missing the error names
    // fragmentSendFeed_descriptionTextView.
    missingId: {
      id = R.id.fragmentSendFeed_descriptionTextView;
      TextView descriptionTextView = (TextView) rootView.findViewById(id);
      if (descriptionTextView == null) {
        break missingId;
      }

      id = R.id.fragmentSendFeed_previewImageView;
      ImageView previewImageView = (ImageView) rootView.findViewById(id);
      if (previewImageView == null) {
        break missingId;
      }

      // Requires the layout's top element to be a ConstraintLayout, or the cast throws
      // ClassCastException.
      return new FragmentSendFeedBinding((ConstraintLayout) rootView, descriptionTextView,
          previewImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
