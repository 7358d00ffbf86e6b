package com.ixmeza.wolan.widgets.InfiniteViewPager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixmeza.wolan.R;
import com.ixmeza.wolan.common.ImageLoader;
import com.ixmeza.wolan.kuajie.entity.KuaJieBanner;

import java.util.List;

/**
 * Pages of banner pictures. With the infinite loop on, the pages repeat without end (page p shows
 * banner p % size). Each page view carries its KuaJieBanner as its tag under the key
 * R.id.infinite_viewpager and reports a tap to the
 * listener set with setOnItemClickListener.
 */
public class InfinitePagerAdapter extends PagerAdapter {

    private Context context;
    private List<KuaJieBanner> banners;
    private boolean infiniteLoop;
    private View.OnClickListener itemClickListener;

    public InfinitePagerAdapter(Context context, List<KuaJieBanner> banners) {
        this.context = context;
        this.banners = banners;
    }

    public InfinitePagerAdapter setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        return this;
    }

    public InfinitePagerAdapter setOnItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    @Override
    public int getCount() {
        if (banners.isEmpty()) {
            return 0;
        }
        return infiniteLoop ? Integer.MAX_VALUE : banners.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        KuaJieBanner banner = banners.get(position % banners.size());
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Keyed: Glide keeps its request in the plain tag.
        imageView.setTag(R.id.infinite_viewpager, banner);
        imageView.setOnClickListener(itemClickListener);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (banner.getImage() != null) {
            ImageLoader.loadAvatarSafe(context, banner.getImage().getPath(), imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
