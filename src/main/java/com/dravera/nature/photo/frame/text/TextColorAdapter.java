/*
 * Supplies a RecyclerView with one swatch per hex color string, filling each swatch's background
 * with the parsed color. The array is the caller's, held by reference, so a position here names
 * the same color the caller looks up on click.
 */
package com.dravera.nature.photo.frame.text;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravera.nature.photo.frame.R;

public class TextColorAdapter extends RecyclerView.Adapter<TextColorAdapter.ColorViewHolder> {

    private final LayoutInflater inflater;

    private final String[] colors;

    TextColorAdapter(Context context, String[] colors) {
        this.colors = colors;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_text_color, parent, false);
        return new ColorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so every
        // entry must be a valid color string.
        holder.swatch.setBackgroundColor(Color.parseColor(colors[position]));
    }

    @Override
    public int getItemCount(){
        return colors.length;
    }

    class ColorViewHolder extends RecyclerView.ViewHolder {

        final ImageView swatch;

        ColorViewHolder(View itemView) {
            super(itemView);
            swatch    = itemView.findViewById(R.id.main_color_itemView);
        }
    }
}
