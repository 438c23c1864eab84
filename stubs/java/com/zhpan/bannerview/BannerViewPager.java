// Stand-in for BannerViewPager (not served): BannerViewPager, a ViewPager2 over the pages of a
// BaseBannerAdapter that drives an IndicatorView. No auto-play and no looping.
package com.zhpan.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.IndicatorView;

import java.util.List;

/**
 * The setters only record; create() applies them. With a page style other than 0 the
 * neighbouring pages show revealWidth at each side; PAGE_STYLE_MULTI_PAGE_SCALE also makes them
 * lower than the current page.
 */
public class BannerViewPager<T> extends FrameLayout {
    private static final int PAGE_STYLE_MULTI_PAGE_SCALE = 8;
    private static final float SCALE_OF_SIDE_PAGES = 0.85f;

    private final ViewPager2 viewPager;
    private BaseBannerAdapter<T> adapter;
    private IndicatorView indicatorView;
    private OnPageClickListener onPageClickListener;
    private int indicatorStyle;
    private int indicatorSlideMode;
    private int indicatorGap;
    private int indicatorHeight;
    private int indicatorNormalWidth;
    private int indicatorCheckedWidth;
    private int indicatorNormalColor;
    private int indicatorCheckedColor;
    private int indicatorVisibility = VISIBLE;
    private int pageMargin;
    private int revealWidth;
    private int pageStyle;
    private int roundCorner;

    public BannerViewPager(@NonNull Context context) {
        this(context, null);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (indicatorView != null) {
                    indicatorView.onPageScrolled(position, positionOffset);
                }
            }
        });
    }

    public BannerViewPager<T> setIndicatorStyle(int indicatorStyle) {
        this.indicatorStyle = indicatorStyle;
        return this;
    }

    public BannerViewPager<T> setIndicatorSlideMode(int indicatorSlideMode) {
        this.indicatorSlideMode = indicatorSlideMode;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderGap(int indicatorGap) {
        this.indicatorGap = indicatorGap;
        return this;
    }

    public BannerViewPager<T> setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        indicatorNormalWidth = normalWidth;
        indicatorCheckedWidth = checkedWidth;
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        indicatorNormalColor = normalColor;
        indicatorCheckedColor = checkedColor;
        return this;
    }

    /** Applied to the indicator view by create(). */
    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        indicatorVisibility = visibility;
        return this;
    }

    public BannerViewPager<T> setIndicatorView(IndicatorView indicatorView) {
        this.indicatorView = indicatorView;
        return this;
    }

    public BannerViewPager<T> setPageMargin(int pageMargin) {
        this.pageMargin = pageMargin;
        return this;
    }

    public BannerViewPager<T> setRevealWidth(int revealWidth) {
        this.revealWidth = revealWidth;
        return this;
    }

    public BannerViewPager<T> setPageStyle(int pageStyle) {
        this.pageStyle = pageStyle;
        return this;
    }

    /**
     * The lifecycle pauses and resumes auto-play; there is none here, so it is not observed.
     */
    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        return this;
    }

    public BannerViewPager<T> setRoundCorner(int radius) {
        roundCorner = radius;
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener onPageClickListener) {
        this.onPageClickListener = onPageClickListener;
        return this;
    }

    public BannerViewPager<T> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        viewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        return this;
    }

    /** Builds the banner from the recorded settings, with no pages until refreshData(). */
    public void create() {
        adapter.onPageClickListener = onPageClickListener;
        adapter.roundCorner = roundCorner;
        viewPager.setAdapter(adapter);
        if (pageStyle != 0) {
            RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
            int padding = revealWidth + pageMargin;
            recyclerView.setPadding(padding, 0, padding, 0);
            recyclerView.setClipToPadding(false);
        }
        CompositePageTransformer transformer = new CompositePageTransformer();
        transformer.addTransformer(new MarginPageTransformer(pageMargin));
        if (pageStyle == PAGE_STYLE_MULTI_PAGE_SCALE) {
            transformer.addTransformer(new ViewPager2.PageTransformer() {
                @Override
                public void transformPage(@NonNull View page, float position) {
                    page.setScaleY(1 - (1 - SCALE_OF_SIDE_PAGES) * Math.min(1f, Math.abs(position)));
                }
            });
        }
        viewPager.setPageTransformer(transformer);
        // Without setIndicatorView this stub shows no indicator at all, unlike the library, which
        // then puts its own default indicator inside the banner.
        if (indicatorView != null) {
            indicatorView.setVisibility(indicatorVisibility);
            indicatorView.setIndicatorOptions(indicatorStyle, indicatorSlideMode, indicatorGap, indicatorHeight,
                    indicatorNormalWidth, indicatorCheckedWidth, indicatorNormalColor, indicatorCheckedColor);
            indicatorView.setPageSize(adapter.getItemCount());
        }
    }

    /** Replaces the pages (the list is copied). */
    public void refreshData(List<T> list) {
        adapter.data.clear();
        if (list != null) {
            adapter.data.addAll(list);
        }
        adapter.notifyDataSetChanged();
        if (indicatorView != null) {
            indicatorView.setPageSize(adapter.data.size());
            indicatorView.onPageScrolled(viewPager.getCurrentItem(), 0);
        }
    }

    public List<T> getData() {
        return adapter.data;
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }
}
