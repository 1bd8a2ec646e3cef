/*
 * Feeds a RecyclerView one row per font path in the FontFamily string array, each row showing the
 * preview string in 22sp white text set in that font. Positions index the same array
 * FontListFragment reads on click, so a tap maps to the font shown in that row.
 */
package com.dravera.nature.photo.frame.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravera.nature.photo.frame.R;

public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontViewHolder> {

    private Context context;
    private LayoutInflater inflater;

    private String fontFiles[];

    public FontListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        fontFiles = context.getResources().getStringArray(R.array.FontFamily);
    }

    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_font_list, parent, false);
        return new FontViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FontViewHolder holder, int position) {
        // A new Typeface is created from the asset at this path on every bind, including when a
        // recycled holder is rebound.
        Typeface face = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        holder.previewText.setTypeface(face);
        holder.previewText.setText(context.getResources().getString(R.string.font_preview_text));
        holder.previewText.setTextColor(Color.WHITE);
        holder.previewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public int getItemCount() {
        // The count is the array length, so binding only receives positions 0 to length - 1.
        return fontFiles.length;
    }

    class FontViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder so rebinding does not search the layout again.
         */
        final TextView previewText;

        FontViewHolder(View itemView) {
            super(itemView);
            previewText = itemView.findViewById(R.id.fontTextView);
        }
    }
}
