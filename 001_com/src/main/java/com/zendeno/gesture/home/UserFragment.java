/*
 * Shows the user page as a static layout: onCreateView only inflates fragment_user, unattached, so
 * the fragment manager can add it.
 */
package com.zendeno.gesture.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavia.gesture.R;

public class UserFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }
}
