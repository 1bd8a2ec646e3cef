/*
 * Color page of the text editor: shows 50 hex colors in a grid whose column count and spacing come
 * from resources, and on a tap applies the tapped color to the hosting TextActivity's editText.
 * GridSpacingDecoration spreads the spacing between cells while keeping the outer columns flush
 * with the list edges.
 */
package com.dravera.nature.photo.frame.text;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.nature.photo.frame.R;
import com.dravera.nature.photo.frame.RecyclerItemClickListener;

public class TextColorFragment extends Fragment {
    private TextActivity activity;
    /**
     * Ten rows of five, 50 entries; the adapter and the click handler both index this array by
     * position.
     */
    private String colors[] = new String[]{
            "#ffffff",
            "#bbbbbb",
            "#4e4e4e",
            "#212121",
            "#000000",

            "#ffd7cd",
            "#f9ab9d",
            "#ec5c60",
            "#cb3243",
            "#cd181f",

            "#ff0000",
            "#fff2ca",
            "#fde472",
            "#f3af59",
            "#fc7f3d",

            "#ed3f0f",
            "#fff1f1",
            "#ffe1e4",
            "#ffa4b9",
            "#ff679f",

            "#fb2c78",
            "#e7d5e7",
            "#d3a6d8",
            "#ba66af",
            "#a53b8e",

            "#65218c",
            "#99d2f9",
            "#81adea",
            "#2961a9",
            "#0e2e89",

            "#a5e7f6",
            "#7ce3ff",
            "#00b0d0",
            "#058bc0",
            "#08447e",

            "#deeee9",
            "#b3d0c5",
            "#4daf9d",
            "#21887c",
            "#0f664e",

            "#d3e5a6",
            "#aace87",
            "#a3af38",
            "#6d822b",
            "#366131",

            "#e4d9c0",
            "#d6c392",
            "#a3815a",
            "#72462f",
            "#3e3129"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a TextActivity or this cast throws ClassCastException; its editText
        // receives the chosen color.
        activity = (TextActivity) getActivity();
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int columns, spacing;
        /**
         * Set by a first-column item and cleared by the next one, so the second-column rule
         * applies only when offsets are requested in position order.
         */
        private boolean leftEdge = false;

        GridSpacingDecoration(int spacing, int columns) {
            this.spacing = spacing;
            this.columns = columns;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With a 1000-pixel-wide list, 5 columns and spacing 20, itemWidth is (1000 - 80) / 5
            // = 184 and paddingCompensation is 200 - 184 = 16.
            int itemWidth = (int) ((parent.getWidth() - (float) spacing * (columns - 1)) / columns);
            int paddingCompensation = parent.getWidth() / columns - itemWidth;
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
            // The first row gets no top offset; each later row is pushed down by spacing.
            if (position < columns) {
                outRect.top = 0;
            } else {
                outRect.top = spacing;
            }
            // With the example numbers, column 0 gets left 0 and right 16, column 1 left 4 and
            // right 10, column 2 left 10 and right 10, column 3 left 10 and right 4, column 4 left
            // 16 and right 0, so each gap between neighbours adds up to 20.
            if (position % columns == 0) {
                outRect.left = 0;
                outRect.right = paddingCompensation;
                leftEdge = true;
            } else if ((position + 1) % columns == 0) {
                leftEdge = false;
                outRect.right = 0;
                outRect.left = paddingCompensation;
            } else if (leftEdge) {
                leftEdge = false;
                outRect.left = spacing - paddingCompensation;
                // With three columns the second column is also the second-to-last, so both of its
                // sides get spacing - paddingCompensation.
                if ((position + 2) % columns == 0) {
                    outRect.right = spacing - paddingCompensation;
                } else {
                    outRect.right = spacing / 2;
                }
            } else if ((position + 2) % columns == 0) {
                leftEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - paddingCompensation;
            } else {
                leftEdge = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            // Rows get no bottom offset; vertical gaps come only from the top offset.
            outRect.bottom = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_text_color, container, false);

        RecyclerView colorList = view.findViewById(R.id.textColorRecyclerView);
        // The same numColumns feeds the decoration and the GridLayoutManager, so the decoration's
        // column arithmetic matches the real grid.
        int numColumns = getResources().getInteger(R.integer.color_grid_columns);
        colorList.addItemDecoration(new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.color_grid_spacing), numColumns));
        colorList.setLayoutManager(new GridLayoutManager(getContext(), numColumns));
        colorList.setAdapter(new TextColorAdapter(activity, colors));
        //item click
        colorList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Parses the same array the adapter drew from, so the text takes the color of the
                // tapped swatch.
                activity.editText.setTextColor(Color.parseColor(colors[position]));
            }
        }));
        return view;
    }
}
