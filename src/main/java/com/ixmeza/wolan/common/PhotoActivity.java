/*
 * Shows a swipeable list of pictures, each page an ImageView built on demand and loaded through
 * ImageLoader. Tapping any page ends the screen.
 */
package com.ixmeza.wolan.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.base.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pictures: pages over the "urls" extra (URLs or local paths), opened at "position".
 * A tap on a picture closes the screen.
 */
public class PhotoActivity extends BaseActivity {

    private ArrayList<String> urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // The extra may be missing. Falling back to an empty list keeps getCount at 0 instead of
        // failing on null.
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_photo);
        viewPager.setAdapter(new PhotoPagerAdapter());
        // ViewPager clamps the requested index into range, so a position past the end opens the
        // last picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * One listener is shared by every page. supportFinishAfterTransition plays the shared-element
     * return transition when the screen was opened with one, and otherwise just finishes.
     */
    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            supportFinishAfterTransition();
        }
    };

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself, as instantiateItem returns it.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A fresh ImageView per page, with no recycling; destroyItem removes it when the pager
            // drops the page.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(closeListener);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            ImageLoader.loadUrl(PhotoActivity.this, urls.get(position), imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
