/*
 * Shows the last intro page, whose start button finishes the hosting activity. The layout is
 * inflated once, and its button listener is attached only on that first inflation.
 */
package com.sysaza.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseFragment;

public class LandingPageFragment3 extends BaseFragment
    implements View.OnClickListener {

    private void initStartButton() {
        getContentView().findViewById(R.id.fragmentLandingPage3_startTextView).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.fragmentLandingPage3_startTextView:

                // Skips the call when the fragment has no activity or the activity is already
                // closing, so finish is not requested twice.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    getActivity().finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (getContentView() == null) {
            setContentView(inflater.inflate(R.layout.fragment_landing_page3, container, false));

            // Runs only with a freshly inflated view; the cached view keeps its listener.
            initStartButton();
        }

        return getContentView();
    }
}
