/*
 * ClickableSpan that runs a no-argument listener when tapped and draws its text with or without an
 * underline; the static helpers put one on the first occurrence of a given substring in a
 * TextView's current text.
 */
package com.sysaza.ui;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class LinkSpan extends ClickableSpan {

    private LinkClickListener listener;
    private boolean underlined;

    public interface LinkClickListener {
        void onClick();
    }

    public LinkSpan(boolean underlined, LinkClickListener a_listener) {
        this.underlined = underlined;
        listener = a_listener;
    }

    public static void linkify(TextView a_v, String a_sClickedText, LinkClickListener a_listener) {
        linkifyWithUnderline(a_v, a_sClickedText, true, a_listener);
    }

    public static void linkifyWithUnderline(TextView a_v, String a_sClickedText, boolean underlined, LinkClickListener a_listener) {
        CharSequence l_sValue = a_v.getText();
        String l_sWholeValue = l_sValue.toString();
        LinkSpan l_span = new LinkSpan(underlined, a_listener);
        // Only the first match gets the span; in "Agree to Terms and Terms", Terms spans 9 to 14.
        // With no match the text is left untouched, and a null substring throws from indexOf.
        int l_iStart = l_sWholeValue.indexOf(a_sClickedText);
        int l_iEnd = l_iStart + a_sClickedText.length();

        if (l_iStart == -1) {
            return;
        }

        // A Spannable text is changed in place; other text is copied into a SpannableString and
        // set back on the view.
        if (l_sValue instanceof Spannable) {
            ((Spannable) l_sValue).setSpan(l_span, l_iStart, l_iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            SpannableString l_SP = SpannableString.valueOf(l_sValue);
            l_SP.setSpan(l_span, l_iStart, l_iEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            a_v.setText(l_SP);
        }

        // LinkMovementMethod routes taps to ClickableSpan.onClick, so without it the span would
        // not respond; an existing one is kept.
        MovementMethod m = a_v.getMovementMethod();
        if (!(m instanceof LinkMovementMethod)) {
            a_v.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onClick();
        }
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        // super applies the link colour and underline, then the flag overrides the underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(this.underlined);
    }
}
