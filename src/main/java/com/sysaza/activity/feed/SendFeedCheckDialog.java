/*
 * A bottom sheet that makes the user tick a terms and privacy checkbox before its start button
 * does anything. Tapping start runs the stored confirm callback, clears it and cancels the sheet.
 * The close button and both text links only cancel, and each link first opens a web view with its
 * policy URL. setupViews runs from onCreate, which runs when the dialog is first shown, so
 * setContentView must come before show(); the static show helper keeps that order.
 */
package com.sysaza.activity.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.hni.peach.R;
import com.sysaza.helper.IntentNavigator;
import com.sysaza.ui.LinkSpan;
import com.sysaza.webservice.WebServiceHostCenter;

import kotlin.jvm.functions.Function0;

public class SendFeedCheckDialog extends BottomSheetDialog {

    /**
     * Run at most once per assignment, because the start handler sets it to null after invoking
     * it; if it is null, start only cancels.
     */
    private Function0<Void> confirmCallback;

    public SendFeedCheckDialog(@NonNull final Context context) {
        // Wraps the caller's context in the bottom sheet theme so the sheet is styled without the
        // caller passing a theme.
        super(new ContextThemeWrapper(context, R.style.BottomSheetDialog));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    public static void show(final Activity activity, final Function0<Void> onConfirm) {
        final SendFeedCheckDialog dialog = new SendFeedCheckDialog(activity);
        dialog.setContentView(R.layout.dialog_send_feed_check_bottom_sheet);
        dialog.setConfirmCallback(onConfirm);
        dialog.show();
    }
    
    public void setConfirmCallback(final Function0<Void> callback) {
        confirmCallback = callback;
    }

    private void setupViews() {
        // Close button
        final View closeImageView = getDelegate().findViewById(R.id.dialogSendFeedCheckBottomSheet_closeImageView);
        closeImageView.setOnClickListener(v -> cancel());

        // Start button
        final View startTextView = getDelegate().findViewById(R.id.dialogSendFeedCheckBottomSheet_startTextView);
        startTextView.setOnClickListener(v -> {
            // Execute callback and dismiss
            if (confirmCallback != null) {
                confirmCallback.invoke();
                confirmCallback = null;
            }
            cancel();
        });
        // Start stays disabled until the checkbox listener below enables it.
        startTextView.setEnabled(false);

        // Terms and Privacy links
        final TextView termsPrivacyTextView = getDelegate().findViewById(R.id.dialogSendFeedCheckBottomSheet_termsPrivacyTextView);
        final String privacy = getContext().getString(R.string.peach_string00000122);
        final String terms = getContext().getString(R.string.peach_string00000405);
        
        // The privacy text and the terms text are two substrings of the same TextView, so each
        // call attaches its own click action to its own span.
        LinkSpan.linkify(termsPrivacyTextView, privacy, () -> {
            IntentNavigator.openWebView(getContext(), null, WebServiceHostCenter.getPrivacyPolicyUrl(),
                    true, false, false);
            cancel();
        });
        
        LinkSpan.linkify(termsPrivacyTextView, terms, () -> {
            IntentNavigator.openWebView(getContext(), null, WebServiceHostCenter.getTermsOfServiceUrl(),
                    true, false, false);
            cancel();
        });

        // Checkbox
        final MaterialCheckBox termsPrivacyCheckBox = getDelegate().findViewById(R.id.dialogSendFeedCheckBottomSheet_termsPrivacyCheckBox);
        // Checking the box enables start and switches it to the gradient background; unchecking
        // disables it and restores the dark background.
        termsPrivacyCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            startTextView.setEnabled(isChecked);
            startTextView.setBackgroundResource(isChecked 
                ? R.drawable.button_pink_1_yellow_1_gradient_transparent_black_round16 
                : R.drawable.bg_black_2_round16);
        });
    }
}
