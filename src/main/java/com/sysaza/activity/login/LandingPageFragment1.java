/*
 * Inflates the first intro layout once and returns the cached content view on later calls, so the
 * same view is reused whenever the pager asks for it again.
 */
package com.sysaza.activity.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.hni.peach.R;
import com.sysaza.activity.base.BaseFragment;

public class LandingPageFragment1 extends BaseFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The null check means the layout is inflated only on the first onCreateView of this
        // instance.
        if (getContentView() == null)
            setContentView(inflater.inflate(R.layout.fragment_landing_page1, container, false));

        return getContentView();
    }
}
