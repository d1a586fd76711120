/*
 * Inflates or wraps a screen layout with a LinearLayout root that holds a Toolbar and a
 * CustomRecyclerView, and exposes both as final fields. Both inflate overloads end in bind, which
 * finds each id in turn and throws if one is absent.
 */
package com.sysaza.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.hni.peach.R;
import com.sysaza.ui.recyclerview.CustomRecyclerView;

public final class CustomizeMsgSettingBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final CustomRecyclerView activityCustomizeMsgSettingCustomizeMsgRecyclerView;

  @NonNull public final Toolbar activityCustomizeMsgSettingToolbar;

  private CustomizeMsgSettingBinding(@NonNull LinearLayout rootView,
      @NonNull CustomRecyclerView activityCustomizeMsgSettingCustomizeMsgRecyclerView,
      @NonNull Toolbar activityCustomizeMsgSettingToolbar) {
    this.rootView = rootView;
    this.activityCustomizeMsgSettingCustomizeMsgRecyclerView = activityCustomizeMsgSettingCustomizeMsgRecyclerView;
    this.activityCustomizeMsgSettingToolbar = activityCustomizeMsgSettingToolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomizeMsgSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomizeMsgSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachToRoot so that inflate returns the layout's own root rather than the
    // parent. The parent is still used to build layout params.
    View root = inflater.inflate(R.layout.activity_customize_msg_setting, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding both ids. The toolbar is checked second, so if both
   * are missing, the recycler view id is the one reported.
   */
  @NonNull
  public static CustomizeMsgSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.activityCustomizeMsgSetting_customizeMsgRecyclerView;
      CustomRecyclerView activityCustomizeMsgSettingCustomizeMsgRecyclerView = rootView.findViewById(id);
      if (activityCustomizeMsgSettingCustomizeMsgRecyclerView == null) {
        break missingId;
      }

      id = R.id.activityCustomizeMsgSetting_toolbar;
      Toolbar activityCustomizeMsgSettingToolbar = rootView.findViewById(id);
      if (activityCustomizeMsgSettingToolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is of another class, even when both
      // children were found.
      return new CustomizeMsgSettingBinding((LinearLayout) rootView,
          activityCustomizeMsgSettingCustomizeMsgRecyclerView, activityCustomizeMsgSettingToolbar);
    }
    // Turns the failed numeric id into a full resource name, such as one ending in
    // ":id/activityCustomizeMsgSetting_toolbar", and throws with it so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
