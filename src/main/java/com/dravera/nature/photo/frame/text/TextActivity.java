/*
 * Text editor screen: the user types into an AutoScaleEditText inside a preview layout, while a
 * tabbed ViewPager holds four pages, keyboard, fonts, colors and styles, that change that same
 * editText through its package-private field. The first tab shows the soft keyboard and the others
 * hide it, and a global layout listener sizes the pager to the keyboard's height. Done renders the
 * preview layout into the private file "myImage", sets RESULT_OK if that worked, shows an ad and
 * finishes; Cancel finishes with the default cancelled result.
 */
package com.dravera.nature.photo.frame.text;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravera.nature.photo.frame.AutoScaleEditText;
import com.dravera.nature.photo.frame.R;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class TextActivity extends FragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    AutoScaleEditText editText;
    /**
     * Icons are applied by index, so this order must match the order fragments are added in
     * setupPager.
     */
    private int[] tabIcons = {
            R.drawable.selector_keybord,
            R.drawable.selector_font,
            R.drawable.btn_color,
            R.drawable.selector_textstyle_setting
    };
    private InputMethodManager inputMethodManager;
    private RelativeLayout previewLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        previewLayout = findViewById(R.id.textPreviewLyt);
        viewPager = findViewById(R.id.contentViewPager);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The adapter must be set before setupWithViewPager below, which builds one tab per page
        // from it.
        setupPager(viewPager);
        View rootLayout = findViewById(R.id.parentLayout);
        editText = findViewById(R.id.editText);
        editText.requestFocus();
        editText.setFocusableInTouchMode(true);
        // The pager starts on page 0, the keyboard page, so the keyboard is opened at start.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Page 0 is the keyboard page and shows the soft keyboard; pages 1 to 3 hide it.
                switch (tab.getPosition()) {
                    case 0:
                        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        break;
                    case 1:
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                    case 2:
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                    case 3:
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Runs after setupWithViewPager because that call creates the tabs; getTabAt would return
        // null before it.
        applyTabIcons();
        observeKeyboard(rootLayout);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    /**
     * Observe keyboard show and hide event
     * When keyboard shown then resize the content pager
     * @param rootLayout main layout of text editor
     */
    private void observeKeyboard(final View rootLayout){
        // The listener fires after every layout pass and is not removed here, so the pager is
        // re-sized each time the visible frame changes.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Point size = new Point();
                getWindowManager().getDefaultDisplay().getSize(size);

                Rect r = new Rect();

                rootLayout.getWindowVisibleDisplayFrame(r);
                // The gap between the display height and the bottom of the visible frame: a
                // 1920-pixel display with the frame ending at 1100 gives 820.
                int keyboardHeight = size.y - r.bottom;
                resizePager(keyboardHeight);
            }
        });
    }

    /**
     *  When keyboard is visible then give the
     *  content pager the keyboard's height
     * @param keyboardHeight height of the screen area below the visible frame
     *
     */
    private void resizePager(int keyboardHeight){
        // Gaps of 100 pixels or less count as no keyboard and leave the pager at its last height,
        // so hiding the keyboard does not shrink it back.
        if (keyboardHeight > 100) {
            // LinearLayout.LayoutParams requires the pager's parent to be a LinearLayout; the new
            // height takes effect on the next layout pass.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Set Tab Icon
     */
    private void applyTabIcons() {
        if(tabLayout!=null) {
            for (int i = 0; i < tabIcons.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if(tab!=null)
                    tab.setIcon(tabIcons[i]);
            }
        }
    }

    private void setupPager(ViewPager viewPager) {
        EditorPagerAdapter adapter = new EditorPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new KeyboardFragment());
        adapter.addFragment(new FontListFragment());
        adapter.addFragment(new TextColorFragment());
        adapter.addFragment(new TextStyleFragment());
        viewPager.setAdapter(adapter);
    }

    private class EditorPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        EditorPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in setupPager, so positions follow addFragment order: 0
            // keyboard, 1 fonts, 2 colors, 3 styles.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        private void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_done:
                // Hiding the cursor first keeps it out of the captured image.
                editText.setCursorVisible(false);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                // The result carries no data; the image is only in the private file "myImage",
                // so RESULT_OK is set only once that file is written.
                if (saveBitmap(previewLayout)) {
                    setResult(Activity.RESULT_OK, new Intent());
                }

                // The ad is shown and the activity finishes whether or not the save succeeded.
                StartAppAd.showAd(this);
                finish();
                break;
        }
    }

    private boolean saveBitmap(View v) {
        boolean saved = false;
        // The drawing cache lets getDrawingCache render the view into a bitmap; it is disabled
        // again after the try block on both success and failure.
        v.setDrawingCacheEnabled(true);
        Bitmap b = v.getDrawingCache();
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 has no effect; the bytes are buffered in
            // memory before the file is opened.
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
            // MODE_PRIVATE overwrites any earlier "myImage", so each Done replaces the last
            // result.
            FileOutputStream fs = openFileOutput("myImage", MODE_PRIVATE);
            fs.write(os.toByteArray());
            fs.close();
            saved = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        v.setDrawingCacheEnabled(false);
        return saved;
    }
}
