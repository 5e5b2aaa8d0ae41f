/*
 * Supplies the exit screen content for ExitMaterial by inflating the exit-progress layout and
 * returning itself as the fragment to show.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.business.func.material.exit.ExitMaterial;
import com.brirovio.truecaller.slide.free.screenoncall.R;

public class ExitProgressFragment extends Fragment implements ExitMaterial.ExitFragmentProvider{

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment host adds the view to the container.
        return inflater.inflate(R.layout.activity_custom_exit_progress,container,false);
    }

    @Override
    public Fragment getExitFragment() {
        return this;
    }
}
