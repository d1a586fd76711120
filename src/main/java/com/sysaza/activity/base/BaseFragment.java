/*
 * Fragment counterpart of the activity base, with the same mutually exclusive content, loading,
 * message, custom message and network error states. Here, overlays are found or inflated inside
 * the fragment's own root, set with setContentView, using fragment-specific layouts. Content is
 * toggled as the child with contentViewId inside that root, not the root itself, because hiding
 * the root would also hide the overlays added to it. Most show methods return early when the root
 * is unset or the fragment is detached. onDestroyView cancels this fragment's requests and closes
 * its progress dialog.
 */
package com.sysaza.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.hni.peach.R;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.webservice.ApiRequest;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;

public abstract class BaseFragment extends Fragment {
  private ProgressDialog progressDialog;
  private View contentView;
  private View loadingView;
  private View messageView;
  private View customMessageView;
  private View networkErrorView;
  /**
   * Stays -1 until setContentViewId is called; while unset, findViewById finds no child, so
   * hideContentView and showContentView do nothing.
   */
  private int contentViewId = -1;
  private long lastClickTime = 0;

  protected View getContentView() {
    return contentView;
  }

  protected void hideContentView() {
    if (getContentView() == null) {
      return;
    }
    View view = getContentView().findViewById(contentViewId);
    if (view == null) {
      return;
    }

    view.setVisibility(View.GONE);
  }

  protected void hideCustomMessage() {
    if (customMessageView == null) {
      return;
    }
    customMessageView.setVisibility(View.GONE);
  }

  protected void hideKeyboard() {
    // Needs the root, an attached activity and a focused view; otherwise it returns without
    // acting.
    if (getContentView() == null || getActivity() == null || getActivity().getCurrentFocus() == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }

  protected void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  protected void hideLoading() {
    if (loadingView == null) {
      return;
    }
    loadingView.setVisibility(View.GONE);
  }

  protected void hideMessage() {
    hideCustomMessage();

    if (messageView == null) {
      return;
    }
    messageView.setVisibility(View.GONE);
  }

  protected void hideNetworkError() {
    if (networkErrorView == null) {
      return;
    }
    networkErrorView.setVisibility(View.GONE);
  }

  protected boolean isDoubleClick() {
    long currentTime = System.currentTimeMillis();
    long timeDiff = currentTime - lastClickTime;
    // Same 500 ms window as the activity: the first call passes because lastClickTime starts at 0,
    // and a rejected click does not restart the window.
    if (timeDiff > 500) {
      lastClickTime = currentTime;
      return false;
    }

    return true;
  }

  protected void onRetry() {
  }

  /**
   * Both setContentViewId and setContentView must be called before the content can be shown or
   * hidden.
   */
  protected void setContentViewId(int contentViewId) {
    this.contentViewId = contentViewId;
  }

  protected void setContentView(View contentView) {
    this.contentView = contentView;
  }

  /**
   * Stores the container used by hideCustomMessage; showCustomMessage replaces it on its next
   * call.
   */
  public void setCustomMessageView(View contentView) {
    this.customMessageView = contentView;
  }

  protected void showContentView() {
    if (getContentView() == null) {
      return;
    }
    View view = getContentView().findViewById(contentViewId);
    // A missing child makes the method return before the overlays are hidden, so a loading or
    // error view stays on screen.
    if (view == null) {
      return;
    }
    view.setVisibility(View.VISIBLE);

    hideLoading();

    hideMessage();

    hideNetworkError();
  }

  /**
   * paramView1 is an optional RelativeLayout container and paramView2 the message view. With no
   * container and no root, nothing is attached, but the custom view stored earlier is still made
   * visible.
   */
  protected void showCustomMessage(View paramView1, View paramView2) {
    if (getActivity() == null || !isAdded()) {
      return;
    }
    RelativeLayout.LayoutParams params;
    if (paramView1 != null) {
      customMessageView = paramView1;
      ViewGroup parent;
      if (paramView2.getParent() != null) {
        parent = (ViewGroup) paramView2.getParent();
        parent.removeView(paramView2);
      }
      params = new RelativeLayout.LayoutParams(-1, -1);
      paramView2.setLayoutParams(params);
      ((RelativeLayout) this.customMessageView).addView(paramView2);
    } else if (getContentView() != null) {
      customMessageView = getContentView().findViewById(R.id.viewCustomMessageFragment_container);
      if (customMessageView == null) {
        customMessageView = View.inflate(getActivity(), R.layout.view_custom_message_fragment, null);
        ((ViewGroup) getContentView()).addView(customMessageView);
      }
      if (paramView2.getParent() == null) {
        ((RelativeLayout) this.customMessageView).removeAllViews();
        params = new RelativeLayout.LayoutParams(-1, -1);
        paramView2.setLayoutParams(params);
        ((RelativeLayout) this.customMessageView).addView(paramView2);
      }
    }
    if (customMessageView != null) {
      customMessageView.setVisibility(View.VISIBLE);
    }
    // Hidden directly because hideMessage would also hide the custom view made visible above.
    if (messageView != null) {
      messageView.setVisibility(View.GONE);
    }
    hideContentView();

    hideLoading();

    hideNetworkError();
  }

  /**
   * One dialog per fragment, created on first use with the host activity as its context and reused
   * afterwards.
   */
  protected void showProgressDialog(String title, String message) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
    }

    progressDialog.setTitle(title);
    progressDialog.setMessage(message);
    progressDialog.show();
  }

  protected void showLoading() {
    if (getContentView() == null || getActivity() == null || !isAdded()) {
      return;
    }

    // Looked up inside the fragment root each time, so one overlay instance is reused across
    // calls.
    loadingView = getContentView().findViewById(R.id.viewLoadingFragment_container);
    if (loadingView == null) {
      loadingView = View.inflate(getActivity(), R.layout.view_loading_fragment, null);
      ((ViewGroup) getContentView()).addView(loadingView);
    }
    loadingView.setVisibility(View.VISIBLE);

    hideContentView();

    hideMessage();

    hideNetworkError();
  }

  protected void showMessage(String message) {
    if (getContentView() == null || getActivity() == null || !isAdded()) {
      return;
    }

    messageView = getContentView().findViewById(R.id.viewMessageFragment_container);
    if (messageView == null) {
      messageView = View.inflate(getActivity(), R.layout.view_message_fragment, null);
      ((ViewGroup) getContentView()).addView(messageView);
    }

    TextView messageTextView = messageView.findViewById(R.id.viewMessageFragment_messageTextView);
    messageTextView.setText(message);

    messageView.setVisibility(View.VISIBLE);

    hideCustomMessage();

    hideContentView();

    hideLoading();

    hideNetworkError();
  }

  protected void showNetworkError(ErrorType errorType, boolean useToast) {
    if (getContentView() == null || getActivity() == null || !isAdded()) {
      return;
    }

    String errorMessage = ErrorHandler.getErrorMessage(getContext(), errorType);

    // The guard above runs first, so no toast appears while the fragment is detached or has no
    // root.
    if (useToast) {
      Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
      return;
    }

    networkErrorView = getContentView().findViewById(R.id.viewNetworkErrorFragment_container);
    if (networkErrorView == null) {
      networkErrorView = View.inflate(getActivity(), R.layout.view_network_error_fragment, null);
      ((ViewGroup) getContentView()).addView(networkErrorView);
    }

    TextView errorTextView = networkErrorView.findViewById(R.id.viewNetworkErrorFragment_errorTextView);
    errorTextView.setText(errorMessage);

    View retryButton = networkErrorView.findViewById(R.id.viewNetworkErrorFragment_retryButton);
    retryButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onRetry();
      }
    });

    networkErrorView.setVisibility(View.VISIBLE);

    hideContentView();

    hideLoading();

    hideMessage();
  }

  protected void sendRequest(ApiRequest request) {
    RequestManager.getInstance().enqueue(request, this);
  }

  @Override
  public void onDestroyView() {
    // Tied to the view lifecycle rather than onDestroy, so requests and the dialog end when the
    // view is torn down even if the fragment instance is kept.
    cancelRequests();
    dismissProgressDialog();
    super.onDestroyView();
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Exceptions from saving state are printed and swallowed.
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void cancelRequests() {
    RequestManager.getInstance().cancelByTag(this);
  }
}
