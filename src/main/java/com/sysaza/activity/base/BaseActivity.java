/*
 * Switches the screen between five mutually exclusive states: the bound content view, a loading
 * overlay, a text message, a custom message container and a network error panel with a retry
 * button. Each show method makes its own view visible and calls the hide methods for the others.
 * Overlays are looked up by id in android.R.id.content and inflated there only when absent, so
 * repeated calls reuse one instance. It also owns a lazily created progress dialog, a click
 * debouncer and an offline Snackbar driven by network callbacks, and passes itself with each API
 * request so onDestroy can cancel them.
 */
package com.sysaza.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.hni.peach.R;
import com.sysaza.helper.BroadcastReceiverHelper;
import com.sysaza.helper.ErrorHandler;
import com.sysaza.util.DisplayUtils;
import com.sysaza.webservice.ApiRequest;
import com.sysaza.webservice.ErrorType;
import com.sysaza.webservice.RequestManager;

public class BaseActivity extends AppCompatActivity
  implements BroadcastReceiverHelper.NetworkChangeListener {
  private ProgressDialog progressDialog;
  private View contentView;
  private View loadingView;
  private View messageView;
  private View customMessageView;
  private View networkErrorView;
  private Snackbar snackbar;
  /**
   * Time of the last click accepted by isDoubleClick; because it starts at 0, the first call is
   * always accepted.
   */
  private long lastClickTime = 0;

  @Override
  protected void onSaveInstanceState(@NonNull Bundle outState) {
    // Exceptions from the framework's state saving are printed and swallowed instead of being
    // rethrown.
    try {
      super.onSaveInstanceState(outState);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onNetworkStateChanged() {
    // Reached through BroadcastReceiverHelper after registration in onCreate; without a
    // ConnectivityManager the current UI is left as it is.
    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager == null) {
      return;
    }
    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    // A null active network means offline; otherwise the network counts as usable when it is
    // either available or connected or connecting.
    boolean isNetworkAvailable = networkInfo != null &&
      (networkInfo.isAvailable() || networkInfo.isConnectedOrConnecting());

    if (isNetworkAvailable) {
      dismissSnackbar();
    } else {
      // The Snackbar is skipped while the full network error panel is visible, so the two offline
      // indicators never appear together.
      if (!isNetworkErrorShowing()) {
        showNetworkErrorSnackbar();
      }
    }
  }

  // Called by the retry button of the network error view
  protected void onRetry() {
  }

  protected View getContentView() {
    return contentView;
  }

  protected View getRootView() {
    return findViewById(android.R.id.content);
  }

  /**
   * Each hide method does nothing until its view has been bound or inflated, so it can be called
   * in any state.
   */
  protected void hideContentView() {
    if (contentView == null) {
      return;
    }
    contentView.setVisibility(View.GONE);
  }

  protected void hideCustomMessage() {
    if (customMessageView == null) {
      return;
    }
    customMessageView.setVisibility(View.GONE);
  }

  protected void hideKeyboard() {
    if (getCurrentFocus() == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
  }

  protected void dismissProgressDialog() {
    if (progressDialog != null && progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
  }

  protected void dismiss() {
    dismissProgressDialog();
  }

  protected void hideLoading() {
    if (loadingView == null) {
      return;
    }
    loadingView.setVisibility(View.GONE);
  }

  protected void hideMessage() {
    // Hiding the message also hides the custom message, so showContent, showLoading and
    // showNetworkError clear both.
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

  /**
   * @return true if called again within 500 ms of the last accepted click
   */
  protected boolean isDoubleClick() {
    // Example: after a click accepted at 1000 ms, a call at 1400 ms gives a difference of 400 and
    // returns true without moving lastClickTime, so a call at 1600 ms gives 600 and is accepted;
    // rejected clicks never extend the window.
    long currentTime = System.currentTimeMillis();
    long timeDiff = currentTime - lastClickTime;
    if (timeDiff > 500) {
      lastClickTime = currentTime;
      return false;
    }

    return true;
  }

  protected boolean isFastClick() {
    return isDoubleClick();
  }

  public boolean isNetworkErrorShowing() {
    return networkErrorView != null && networkErrorView.getVisibility() == View.VISIBLE;
  }

  /**
   * Only stores the reference used by showContent and hideContentView; call it after the layout
   * holding the id is set, or findViewById returns null and those calls do nothing to the content.
   */
  protected void bindContentView(int contentViewId) {
    contentView = findViewById(contentViewId);
  }

  /**
   * Binds the content view only; the loading overlay itself is created lazily by showLoading.
   */
  protected void setupLoadingView(int contentViewId) {
    bindContentView(contentViewId);
  }

  protected void setStatusBarColor(int colorRes) {
    setStatusBarColorRes(colorRes);
  }

  protected void hideLoadingView() {
    hideLoading();
  }

  protected void showContentView() {
    showContent();
  }


  protected void setStatusBarColorRes(int colorRes) {
    // Below Android 6.0 the requested colour is ignored and a fixed colour resource is used
    // instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.black_0));
    } else {
      getWindow().setStatusBarColor(getResources().getColor(colorRes));
    }
  }

  /**
   * The content view is shown only if bound, but the overlays are hidden either way.
   */
  protected void showContent() {
    if (contentView != null) {
      contentView.setVisibility(View.VISIBLE);
    }

    hideLoading();
    hideMessage();
    hideNetworkError();
  }

  /**
   * With a non-null container, contentView is detached from any current parent and added to that
   * container, which must be a RelativeLayout. With null, a shared container is found or inflated
   * in the root, and contentView replaces its children only when it has no parent yet. In that
   * case an already attached view is simply made visible again.
   */
  protected void showCustomMessage(View customMessageView, View contentView) {
    RelativeLayout.LayoutParams params;
    if (null != customMessageView) {
      this.customMessageView = customMessageView;
      ViewGroup parent;
      if (contentView.getParent() != null) {
        parent = (ViewGroup) contentView.getParent();
        parent.removeView(contentView);
      }
      // -1 is MATCH_PARENT for both width and height, so the message fills its container.
      params = new RelativeLayout.LayoutParams(-1, -1);
      contentView.setLayoutParams(params);
      ((RelativeLayout) this.customMessageView).addView(contentView);
    } else {
      this.customMessageView = getRootView().findViewById(R.id.viewCustomMessage_container);
      if (this.customMessageView == null) {
        this.customMessageView = View.inflate(this, R.layout.view_custom_message, null);
        ((ViewGroup) getRootView()).addView(this.customMessageView);
      }
      if (contentView.getParent() == null) {
        ((RelativeLayout) this.customMessageView).removeAllViews();
        params = new RelativeLayout.LayoutParams(-1, -1);
        contentView.setLayoutParams(params);
        ((RelativeLayout) this.customMessageView).addView(contentView);
      }
    }
    if (this.customMessageView != null) {
      this.customMessageView.setVisibility(View.VISIBLE);
    }
    // Hidden directly rather than through hideMessage, which would also hide the custom view just
    // made visible.
    if (messageView != null) {
      messageView.setVisibility(View.GONE);
    }
    hideContentView();

    hideLoading();

    hideNetworkError();
  }

  protected void toggleKeyboard() {
    if (getCurrentFocus() == null) {
      return;
    }
    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    if (inputMethodManager != null) {
      inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
  }

  protected void showProgressDialog(String title, String message) {
    // One dialog instance is created on first use and reused; each call overwrites its title and
    // message, and show is skipped once the activity is finishing.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
    }

    progressDialog.setTitle(title);
    progressDialog.setMessage(message);
    if (!isFinishing()) {
      progressDialog.show();
    }
  }

  protected void showCancelableProgressDialog(String title, String message, boolean cancelable) {
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this, R.style.ProgressDialogStyle);
    }

    progressDialog.setTitle(title);
    progressDialog.setMessage(message);
    // Cancelability is set on the shared instance and persists into later showProgressDialog
    // calls, which never reset it.
    progressDialog.setCancelable(cancelable);
    progressDialog.setCanceledOnTouchOutside(cancelable);
    if (!isFinishing()) {
      progressDialog.show();
    }
  }

  protected void showLoading() {
    // Looked up on every call, so an overlay added to the root earlier is reused instead of
    // duplicated.
    loadingView = getRootView().findViewById(R.id.viewLoading_container);
    if (loadingView == null) {
      loadingView = View.inflate(this, R.layout.view_loading, null);
      ((ViewGroup) getRootView()).addView(loadingView);
    }
    loadingView.setVisibility(View.VISIBLE);

    hideContentView();

    hideMessage();

    hideNetworkError();
  }

  protected void showMessage(String message) {
    messageView = getRootView().findViewById(R.id.viewMessage_container);
    if (messageView == null) {
      messageView = View.inflate(this, R.layout.view_message, null);
      ((ViewGroup) getRootView()).addView(messageView);
    }

    TextView messageTextView = messageView.findViewById(R.id.viewMessage_messageTextView);
    messageTextView.setText(message);

    messageView.setVisibility(View.VISIBLE);

    hideCustomMessage();

    hideContentView();

    hideLoading();

    hideNetworkError();
  }

  protected void showNetworkError(ErrorType errorType, boolean useToast) {
    String errorMessage = ErrorHandler.getErrorMessage(this, errorType);

    // With useToast, the panel and the current view state stay untouched; only a long toast with
    // the mapped message appears.
    if (useToast) {
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
      return;
    }

    networkErrorView = getRootView().findViewById(R.id.viewNetworkError_container);
    if (networkErrorView == null) {
      networkErrorView = View.inflate(this, R.layout.view_network_error, null);
      ((ViewGroup) getRootView()).addView(networkErrorView);
    }

    TextView errorTextView = networkErrorView.findViewById(R.id.viewNetworkError_errorTextView);
    errorTextView.setText(errorMessage);

    View retryButton = networkErrorView.findViewById(R.id.viewNetworkError_retryButton);
    // The listener is set again on each call; clicks go to onRetry, which does nothing unless a
    // subclass overrides it.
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

  public void sendRequest(ApiRequest request) {
    // The activity is passed with the request; cancelRequests passes the same object to
    // cancelByTag when the activity is destroyed.
    RequestManager.getInstance().enqueue(request, this);
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Every subclass starts with this status bar colour unless it calls setStatusBarColorRes
    // later.
    setStatusBarColorRes(R.color.white_0);

    BroadcastReceiverHelper.registerListener(this);
  }

  @Override
  protected void onDestroy() {
    // Unregistering first stops network callbacks. Pending requests are then cancelled and the
    // dialog is dismissed before the activity's window goes away.
    BroadcastReceiverHelper.unregisterListener(this);
    cancelRequests();
    dismissProgressDialog();
    super.onDestroy();
  }

  private void showNetworkErrorSnackbar() {
    View rootView = getRootView();

    // LENGTH_INDEFINITE keeps the bar up until the network returns or the user taps it.
    snackbar = Snackbar.make(rootView, getString(R.string.peach_string00000102), Snackbar.LENGTH_INDEFINITE);

    View view = snackbar.getView();
    view.setBackgroundResource(R.drawable.bg_network_error);
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tapped bar stays hidden until a later network callback again finds the device offline.
        if (snackbar != null && snackbar.isShown()) {
          snackbar.dismiss();
        }
      }
    });

    TextView textView = view.findViewById(R.id.snackbar_text);
    textView.setTextColor(getResources().getColor(R.color.white_0));
    textView.setGravity(Gravity.CENTER);
    textView.setTextSize(16f);
    textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_error, 0, 0, 0);
    textView.setCompoundDrawablePadding(DisplayUtils.dpToPx(this, 4));

    snackbar.show();
  }

  private void dismissSnackbar() {
    if (snackbar != null && snackbar.isShown()) {
      snackbar.dismiss();
    }
  }

  public void cancelRequests() {
    RequestManager.getInstance().cancelByTag(this);
  }
}
