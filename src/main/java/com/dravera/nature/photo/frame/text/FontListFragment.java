/*
 * Font page of the text editor: lists fonts through FontListAdapter and, on a tap, loads the
 * tapped font from assets and applies it to the hosting TextActivity's editText.
 */
package com.dravera.nature.photo.frame.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.nature.photo.frame.R;
import com.dravera.nature.photo.frame.RecyclerItemClickListener;

public class FontListFragment extends Fragment {


    private TextActivity activity;
    private String fontFiles[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TextActivity or this cast throws ClassCastException; the reference
        // serves as the adapter's context and as the target of font changes.
        activity = (TextActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_fontlist, container, false);
        RecyclerView fontList = view.findViewById(R.id.fontListView);
        fontList.setAdapter(new FontListAdapter(activity));
        fontList.setLayoutManager(new LinearLayoutManager(activity));
        fontList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // fontFiles is read only on a tap, after onCreateView has filled it below; it
                // comes from the same FontFamily array as the adapter, so the position picks the
                // font of the tapped row.
                Typeface face = Typeface.createFromAsset(activity.getAssets(), fontFiles[position]);
                activity.editText.setTypeface(face);
            }
        }));
        fontFiles = getResources().getStringArray(R.array.FontFamily);
        return view;
    }
}
