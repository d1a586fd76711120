/*
 * Extends the fragment base with a dialog error helper and a builder for an icon message with an
 * optional description and an optional button, which is then placed through showCustomMessage.
 */
package com.sysaza.activity.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hni.peach.R;
import com.sysaza.helper.ErrorHandler;

public class CustomMessageFragment extends BaseFragment {
  protected void showDialogMessage(int code, String message) {
    ErrorHandler.showErrorWithCode(getContext(), code, message);
  }

  protected void showCustomMessageView(View adapter, int iconRes, int descriptionRes, int buttonTextRes, View.OnClickListener reloadClickListener) {
    if (getActivity() == null || getActivity().isFinishing()) {
      return;
    }
    // An existing message view in the fragment root is reused and reconfigured; otherwise a fresh
    // one is inflated and left unattached for showCustomMessage to place.
    View view = getContentView().findViewById(R.id.viewCustomMessageView_contentView);
    if (view == null) {
      view = View.inflate(getActivity(), R.layout.view_custom_message_view, null);
    }

    ImageView imageView = view.findViewById(R.id.viewCustomMessageView_iconImageView);
    imageView.setImageResource(iconRes);

    TextView description1TextView = view.findViewById(R.id.viewCustomMessageView_description1TextView);
    // -1 as a resource id hides the description; the button needs both a text resource and a
    // listener, otherwise it is hidden.
    if (descriptionRes != -1) {
      description1TextView.setVisibility(View.VISIBLE);
      description1TextView.setText(descriptionRes);
    } else {
      description1TextView.setVisibility(View.GONE);
    }

    TextView reloadButton = view.findViewById(R.id.viewCustomMessageView_settingButton);
    if (buttonTextRes != -1 && reloadClickListener != null) {
      reloadButton.setVisibility(View.VISIBLE);
      reloadButton.setText(buttonTextRes);
      reloadButton.setOnClickListener(reloadClickListener);
    } else {
      reloadButton.setVisibility(View.GONE);
    }
    showCustomMessage(adapter, view);

  }
}
