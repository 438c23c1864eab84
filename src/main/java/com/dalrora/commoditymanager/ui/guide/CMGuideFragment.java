/*
 * Hosts the onboarding pager, whose pages come from CMGuideAdapter, and links a dots indicator to
 * it. A page-change callback shows the confirm button only on the third page. Tapping the button
 * opens the home screen if the user is logged in, or the login flow if not. It then ends the guide
 * by calling finishActivityAfterTransition in either case. Back presses are swallowed, so the
 * button is the only way out that this class offers.
 */
package com.dalrora.commoditymanager.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.ui.guide.adapter.CMGuideAdapter;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.login.CMLoginStateWrapper;
import com.dalrora.library.app.BaseActivityFragment;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

public class CMGuideFragment extends BaseActivityFragment
{
    @BindView(R.id.viewPagerGuide)
    ViewPager2 viewPagerGuide;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.indicator)
    DotsIndicator indicator;

    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_guide;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Start hidden, because the pager opens on position 0; the callback below toggles the
        // button from then on.
        btnOk.setVisibility(View.INVISIBLE);
        viewPagerGuide.setAdapter(new CMGuideAdapter(this));
        viewPagerGuide.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Positions are zero-based, so 2 is the third page. Swiping back to page 0 or 1
                // hides the button again.
                if (position == 2) {
                    btnOk.setVisibility(View.VISIBLE);
                }
                else {
                    btnOk.setVisibility(View.INVISIBLE);
                }
            }
        });

        indicator.setViewPager2(viewPagerGuide);

    }

    @OnClick({R.id.btnOk})
    public void onClick() {
        // Login state is read at tap time, not when the view is built. So a user who logged in
        // while the guide was open goes to home.
        if (CMUserInfoConfig.isLogin()) {
            Intent intent = new Intent(getContext(), CMHomeActivity.class);
            startActivity(intent);
        }
        else {
            CMLoginStateWrapper.startLoginActivity(this);
        }

        // Runs after either branch, so the guide screen never stays behind the next screen.
        finishActivityAfterTransition();
    }

    @Override
    public boolean onBackPressed() {
        // Always returns true for every back press, so the guide cannot be left this way.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
