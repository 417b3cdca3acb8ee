// Stand-in for CarouselView (stubs/): a ViewPager of image pages, each filled by the ImageListener as it is created.
package com.synnapps.carouselview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CarouselView extends FrameLayout {
    private final ViewPager pager;
    private int pageCount;
    private ImageListener imageListener;

    public CarouselView(Context context, AttributeSet attrs) {
        // The attributes only reach FrameLayout, so this stub shows no page indicator and never
        // slides on its own, unlike CarouselView.
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** A new adapter: every page is created, and its image asked for, again. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        pager.setAdapter(new ImagePagerAdapter());
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageListener != null) imageListener.setImageForPosition(position, imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
