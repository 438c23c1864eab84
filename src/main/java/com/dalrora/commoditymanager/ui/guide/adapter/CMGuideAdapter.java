/*
 * Supplies the guide pager's pages as new fragments, one per index; the pager takes the page count
 * from getItemCount and builds each page it needs through createFragment.
 */
package com.dalrora.commoditymanager.ui.guide.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.dalrora.commoditymanager.ui.guide.CMGuide1Fragment;
import com.dalrora.commoditymanager.ui.guide.CMGuide2Fragment;
import com.dalrora.commoditymanager.ui.guide.CMGuide3Fragment;

/**
 * 引导页的三个page
 */
public class CMGuideAdapter extends FragmentStateAdapter {

    public CMGuideAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new CMGuide1Fragment();
            case 1:
                return new CMGuide2Fragment();
            // Every index other than 0 and 1 lands here, so index 2, the last page, and any index
            // out of range both give the third fragment.
            default:
                return new CMGuide3Fragment();
        }
    }

    /**
     * CMGuideFragment shows its OK button on index 2, the last page.
     */
    @Override
    public int getItemCount() {
        return 3;
    }
}
