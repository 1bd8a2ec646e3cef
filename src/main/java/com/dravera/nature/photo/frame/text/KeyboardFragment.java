/*
 * Only inflates the fragment_keyboard layout as the editor's first page; TextActivity shows the
 * soft keyboard when this tab is selected.
 */
package com.dravera.nature.photo.frame.text;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.nature.photo.frame.R;

public class KeyboardFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_keyboard, container, false);
    }
}
