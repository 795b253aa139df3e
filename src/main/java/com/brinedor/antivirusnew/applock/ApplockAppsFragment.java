/*
 * Inflates fragment_applock_app and returns it as the fragment's view, with no further setup or
 * listeners.
 */
package com.brinedor.antivirusnew.applock;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinedor.security.R;

public class ApplockAppsFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_applock_app, container, false);
        return rootView;
    }

}
