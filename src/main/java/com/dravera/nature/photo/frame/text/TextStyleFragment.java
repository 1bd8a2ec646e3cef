/*
 * A fragment panel that restyles the host activity's editText with bold, italic and underline
 * toggles, left, center and right alignment, and a font size seek bar. Every handler reads and
 * writes the editText of the TextActivity captured in onCreate. So onCreate must run before any
 * click or seek event. Boolean fields record which toggles are on, so each click can pick the
 * right typeface style combination. Button icons are swapped to show the active state.
 */
package com.dravera.nature.photo.frame.text;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.nature.photo.frame.R;

public class TextStyleFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

	private ImageView boldButton, italicButton, underlineButton, centerAlignButton,
			leftAlignButton, rightAlignButton;
	private SeekBar fontSizeSeekBar;
	private TextActivity activity;
	/**
	 * These flags mirror only the styles applied through this fragment. They start false and are
	 * never read back from editText.
	 */
	private boolean isUnderlined = false, isBold = false, isItalic = false;
	/**
	 * Initial value for both the preview label and the seek bar progress. It does not reach
	 * editText until the bar moves.
	 */
	private float fontSize = 45;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cast throws ClassCastException unless getActivity() returns a TextActivity.
		activity = (TextActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final ViewGroup view = (ViewGroup) inflater.inflate(
				R.layout.fragment_text_style, container, false);
		boldButton = view.findViewById(R.id.btn_bold);
		boldButton.setOnClickListener(this);
		italicButton = view.findViewById(R.id.btn_italic);
		italicButton.setOnClickListener(this);
		underlineButton = view.findViewById(R.id.btn_underline);
		underlineButton.setOnClickListener(this);

		rightAlignButton = view.findViewById(R.id.btn_right_align);
		rightAlignButton.setOnClickListener(this);
		leftAlignButton = view.findViewById(R.id.btn_left_align);
		leftAlignButton.setOnClickListener(this);
		centerAlignButton = view.findViewById(R.id.btn_center_align);
		centerAlignButton.setOnClickListener(this);

		final TextView sizePreview = view.findViewById(R.id.textSizePreview);
		// Concatenating a float prints it with a decimal, so 45 shows as "45.0".
		sizePreview.setText(fontSize + "");
		fontSizeSeekBar = view.findViewById(R.id.fontSizeSeekBar);
		fontSizeSeekBar.setProgress((int) fontSize);
		fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress values up to 14 are clamped to 14. For example, progress 3 shows "14.0"
				// and sets a size of 21.
				fontSize = fontSizeSeekBar.getProgress();
				if (fontSize <= 14)
					fontSize = 14;

				sizePreview.setText(fontSize + "");
				// The applied size is 1.5 times the shown value, so 45 becomes 67.5 in the default
				// scaled-pixel unit of setTextSize(float).
				activity.editText.setTextSize(fontSize + (fontSize / 2));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_italic:
			// With bold on, adding italic needs BOLD_ITALIC. Removing italic while bold stays on
			// falls back to BOLD, not NORMAL.
			if (isBold == true && isItalic == false) {
				isItalic = true;
				activity.editText.setTypeface(
						activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
				italicButton.setImageResource(R.drawable.ic_italic_hover);
			} else {
				if (isItalic == false) {
					isItalic = true;
					activity.editText.setTypeface(
							activity.editText.getTypeface(), Typeface.ITALIC);
					italicButton.setImageResource(R.drawable.ic_italic_hover);
				} else {
					if (isBold == true) {
						isItalic = false;
						activity.editText.setTypeface(
								activity.editText.getTypeface(), Typeface.BOLD);
						italicButton.setImageResource(R.drawable.ic_italic);
					} else {
						isItalic = false;
						// With style NORMAL, the two-argument setTypeface uses the given typeface
						// as is. Typeface.create first derives a plain variant of the current
						// family, so no bold or italic carries over.
						activity.editText.setTypeface(
								Typeface.create(activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
						italicButton.setImageResource(R.drawable.ic_italic);
					}
				}
			}
			break;
		case R.id.btn_bold:
			// This mirrors the italic case. Branch order matters: italic-on with bold-off is
			// checked before the plain bold-off case, so italic is kept.
			if (isItalic == true && isBold == false) {
				activity.editText.setTypeface(
						activity.editText.getTypeface(), Typeface.BOLD_ITALIC);
				boldButton.setImageResource(R.drawable.ic_bold_press);
				isBold = true;
			} else if (isBold == false) {
				activity.editText.setTypeface(
						activity.editText.getTypeface(), Typeface.BOLD);
				boldButton.setImageResource(R.drawable.ic_bold_press);
				isBold = true;
			} else if (isItalic == true) {
				isBold = false;
				activity.editText.setTypeface(
						activity.editText.getTypeface(), Typeface.ITALIC);
				boldButton.setImageResource(R.drawable.ic_bold);
			} else {
				isBold = false;
				activity.editText.setTypeface(
						Typeface.create(activity.editText.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
				boldButton.setImageResource(R.drawable.ic_bold);
			}
			break;
		case R.id.btn_underline:
			if (!isUnderlined) {
				isUnderlined = true;
				underlineButton.setImageResource(R.drawable.ic_underline_hover);
				// OR sets only the underline bit, keeping the other paint flags already on
				// editText.
				activity.editText.setPaintFlags(activity.editText
						.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			} else {
				isUnderlined = false;
				underlineButton.setImageResource(R.drawable.ic_underline);
				// AND with the complement clears only the underline bit.
				activity.editText.setPaintFlags(activity.editText
						.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			}
			break;
		case R.id.btn_left_align:
			// Clearing all three icons first leaves exactly one alignment icon highlighted.
			resetAlignIcons();
			leftAlignButton.setImageResource(R.drawable.ic_left_align_hover);
			// START and END follow the layout direction, so in right-to-left layouts this aligns
			// right.
			activity.editText.setGravity(Gravity.START);
			break;
		case R.id.btn_right_align:
			resetAlignIcons();
			rightAlignButton.setImageResource(R.drawable.ic_right_align_hover);
			activity.editText.setGravity(Gravity.END);
			break;
		case R.id.btn_center_align:
			resetAlignIcons();
			centerAlignButton.setImageResource(R.drawable.ic_center_align_hover);
			activity.editText.setGravity(Gravity.CENTER);
			break;
		}
	}

	/**
	 * Restores the normal icon on each alignment button. It has no effect on the editText gravity.
	 */
	private void resetAlignIcons() {
		leftAlignButton.setImageResource(R.drawable.ic_left_align);
		centerAlignButton.setImageResource(R.drawable.ic_center_align);
		rightAlignButton.setImageResource(R.drawable.ic_right_align);
	}
}
