/*
 * Shows the user's profile page. It has the name and avatar, a card carousel of the user's teams
 * that ends in an add-team card, and entry rows whose visibility depends on the selected team's
 * type and role. User data is drawn from the cached config first, then fetched from the server on
 * open, resume, visibility, pull-to-refresh and EventBus refresh events; each fetch is cached and
 * passed through updateUI, updateTeamsUI and updateSwitchTeamUI. Swiping to a team that is not yet
 * chosen waits 500 ms, then asks the server to switch: success re-flags the cards and tells other
 * pages to refresh, failure scrolls back. mSelectTeam and teamsOldPosition hold the selection
 * shared by these paths, and the row clicks pass that team's id to web pages.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.gyf.immersionbar.ImmersionBar;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMUserInfoResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.mine.adapter.CMMineCardAdapter;
import com.dalrora.commoditymanager.utils.DeviceUtils;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.commoditymanager.view.FadingScrollView;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.utils.BannerUtils;
import com.zhpan.indicator.IndicatorView;

import java.util.List;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("NonConstantResourceId")
public class CMMineFragment extends BaseActivityFragment {

    /**
     * Opens this fragment from the given activity through the library launch helper, with no
     * arguments.
     */
    public static void start(Activity activity) {
        ActivityFragmentLaunchHelp.open(
                activity,
                CMMineFragment.class
        );

    }

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @BindView(R.id.ivAvatar)
    AppCompatImageView ivAvatar;

    @BindView(R.id.tvUserName)
    TextView tvUserName;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.scrollView)
    FadingScrollView scrollView;

    @BindView(R.id.viewTop)
    View viewTop;

    @BindView(R.id.viewPager)
    BannerViewPager viewPager;

    @BindView(R.id.indicatorView)
    IndicatorView indicatorView;

    @BindView(R.id.ivUserInfoNextArrows)
    AppCompatImageView ivUserInfoNextArrows;

    @BindView(R.id.tvProductCount)
    TextView tvProductCount;

    @BindView(R.id.tvPersonnelCount)
    TextView tvPersonnelCount;

    @BindView(R.id.tvMineRole)
    TextView tvMineRole;

    /**
     * Rows for a team of type 1 or 2. llProductManage and llUpload also sit in the ordinary-role
     * array, so the array made visible last decides them.
     */
    @BindViews({R.id.llProductManage, R.id.llPersonnels, R.id.llRoleAuthorityManage, R.id.llProductParamSettingManage, R.id.llShareSetting, R.id.llMore, R.id.llUpload})
    View[] mineTeamUI;

    /**
     * Rows for a type 3 team whose role name is one of the two names checked in
     * updateSwitchTeamUI; shares llMineRole with the next array.
     */
    @BindViews({R.id.llProductManage, R.id.llMineRole, R.id.llInventoryHistory, R.id.llInventoryInform, R.id.llUpload})
    View[] mineJoinedTeamOrdinaryRoleUI;

    /**
     * Rows for a type 3 team with any other role name.
     */
    @BindViews({R.id.llMineRole})
    View[] mineJoinedTeamAdministratorRoleUI;

    @BindView(R.id.tvLink)
    TextView tvLink;

    @BindView(R.id.ivToolbarSetting)
    View ivToolbarSetting;

    /**
     * Stays -1 until a page settles. The delayed switch reads it when it runs, not when it is
     * posted, and a failed switch scrolls back to it.
     */
    private int teamsOldPosition = -1;//上一次选择组织的position

    /**
     * Team whose rows and counts are on screen. It is compared by reference, so a fresh object
     * with the same id from a new fetch is still redrawn. Null before the first selection and
     * after a team is created.
     */
    private CMTeamInfo mSelectTeam;

    /** Runs the delayed team switch; a later page, or the view's end, cancels the one pending. */
    private final Handler switchHandler = new Handler();

    /**
     * Host container layout without a toolbar; the fragment's own layout comes from getLayoutId.
     */
    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_mine;
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // The status bar spacer view keeps content below the status bar while the page draws full
        // screen.
        ImmersionBar.with(this)
                .statusBarView(R.id.mineViewStatusBar)
                .navigationBarColor(R.color.cm_yellow_F7B52C)
                .fullScreen(true)
                .init();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; events arrive on the main thread in
        // onMessageEvent.
        EventBus.getDefault().register(this);
        setTitle("个人中心");
        initViewPager();
        scrollView.setScreenHeight(DeviceUtils.getScreenHeight(getActivity()));
        scrollView.setFadingHeightView(viewTop);
        scrollView.setOnFadingScrollChangeListener(new FadingScrollView.OnFadingScrollChangeListener() {
            @Override
            public void onScrollChange(FadingScrollView scrollView, float alpha) {
            }
        });
        // The main toolbar and the in-page toolbar both close the host activity on navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        Toolbar mineToolbar = (Toolbar) findViewById(R.id.mineToolbar);

        mineToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Draws the cached user first so the page is not empty, then fetches with a loading
        // indicator; later refreshes pass false and run quietly.
        updateUI(CMUserInfoConfig.getUserinfo());
        updateUserInfo(true);
        // Pull-to-refresh reloads without the loading indicator; both response paths call
        // finishRefresh to stop the spinner.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                updateUserInfo(false);
            }
        });
        CMMineGuideDialog.show(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Both event types lead to the same quiet reload, because the product and member counts
        // shown here come from the user info.
        if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_MINE_REFRESH) {
            updateUserInfo(false);
        } else if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH) {
            updateUserInfo(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment does not reload here; onVisible also reloads on its own.
        if (!isHidden()) {
            updateUserInfo(false);

        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        updateUserInfo(false);
    }

    private void initViewPager() {
        // Cards show the edges of their neighbours through the page margin and reveal width; the
        // indicator is styled but kept GONE.
        viewPager.setIndicatorStyle(4)
                .setIndicatorSliderGap(BannerUtils.dp2px(4))
                .setIndicatorSlideMode(2)
                .setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.sw_4dp))
                .setIndicatorSliderWidth(getResources().getDimensionPixelOffset(R.dimen.sw_10dp), getResources().getDimensionPixelOffset(R.dimen.sw_10dp))
                .setIndicatorVisibility(View.GONE)
                .setIndicatorView(indicatorView)
                .setPageMargin(getResources().getDimensionPixelOffset(R.dimen.sw_15dp))
                .setRevealWidth(getResources().getDimensionPixelOffset(R.dimen.sw_10dp))
                .setPageStyle(8)
                .setLifecycleRegistry(getLifecycle())
                .setRoundCorner(BannerUtils.dp2px(6))
                .setOnPageClickListener((clickedView, position) -> {
                    // Only a click on the add card reacts; team cards switch on page change, not
                    // on click.
                    List<CMTeamInfo> teamInfos = viewPager.getData();
                    if (teamInfos.get(position).isNoTeam()) {
                        addTeam();
                    }
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // One-shot flag set by a failed switch: the scroll back to the old card
                        // must not start another switch.
                        if (isOnlySetShowCurItem) {
                            isOnlySetShowCurItem = false;
                            return;
                        }
                        // The page left behind no longer switches.
                        switchHandler.removeCallbacksAndMessages(null);
                        List<CMTeamInfo> teamInfos = viewPager.getData();
                        CMTeamInfo teamInfo = teamInfos.get(position);
                        // The add card and the team already chosen need no server call, so their
                        // rows are drawn at once.
                        if (teamInfo.isNoTeam()) {
                            updateSwitchTeamUI(teamInfo);
                            teamsOldPosition = position;
                        } else if (teamInfo.isChooseFlag()) {
                            updateSwitchTeamUI(teamInfo);
                            teamsOldPosition = position;
                        } else {
                            // Other teams switch after 500 ms, so fast swipes reach the server
                            // once: swiping 0 to 1 to 2 within that time removes the post for 1
                            // and only switches to 2. newBuilder stores the position in the
                            // runnable and returns it for posting.
                            switchHandler.postDelayed(new Runnable() {
                                private int position;

                                @Override
                                public void run() {
                                    switchTeam(teamsOldPosition, position);
                                }

                                public Runnable newBuilder(int position) {
                                    this.position = position;
                                    return this;
                                }
                            }.newBuilder(position), 500);
                        }
                    }
                })
                .setAdapter(new CMMineCardAdapter(this))
                .setIndicatorSliderColor(ResourceUtils.getColor(getContext(),
                        R.color.cm_light_gray_cccccc), ResourceUtils.getColor(getContext(), R.color.cm_yellow_F7B52C)).create();
    }

    /**
     * Fills the header from user data. The avatar shows ic_avatar while loading or on error and
     * gets rounded corners sized by sw_20sp.
     */
    private void updateUI(CMUserInfo userInfo) {
        tvUserName.setText(userInfo.getNickName());
        Glide.with(getContext())
                .load(userInfo.getImageSrc())
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_20sp)))
                .into(ivAvatar);
        updateTeamsUI(userInfo.getTeamList());
    }

    /**
     * Rebuilds the carousel from the fetched team list and restores the selection. A null list
     * leaves the pager unchanged, and the list passed in is changed in place by the append.
     */
    private void updateTeamsUI(List<CMTeamInfo> list) {
        if (list == null) {
            return;
        }
        CMTeamInfo teamInfo;

        // 末尾追加“添加组织”卡片
        if (list.isEmpty() || !list.get(list.size() - 1).isNoTeam()) {
            // A list that already ends in an add card is left as is, so a second call on the same
            // list adds no second card.
            teamInfo = new CMTeamInfo(true);
            list.add(teamInfo);
        }

        viewPager.refreshData(list);

        CMTeamInfo selectTeam = mSelectTeam;

        // When the add card was on screen, it stays on screen after the refresh.
        if (selectTeam != null && selectTeam.isNoTeam()) {
            viewPager.setCurrentItem(list.size() - 1);
            return;
        }

        // Finds the first team flagged as chosen. If it is the team already shown, only its rows
        // and counts are redrawn from the fresh object; otherwise the pager moves to it and
        // onPageSelected takes over. With no flagged team, nothing is selected.
        for (int i = 0; i < list.size(); i++) {
            CMTeamInfo curItem = list.get(i);
            if (curItem.isChooseFlag()) {
                if(selectTeam != null && curItem.getTeamId() == selectTeam.getTeamId()){
                    updateSwitchTeamUI(curItem);
                }else{
                    viewPager.setCurrentItem(i);
                }
                return;
            }
        }
    }

    /**
     * Shows the rows that match the team, fills its counts and role, then records it as
     * mSelectTeam. Null and the exact object already shown are skipped.
     */
    private void updateSwitchTeamUI(CMTeamInfo teamInfo) {
        if (teamInfo == null || mSelectTeam == teamInfo) {
            return;
        }

        int i;
        // The add card hides every row.
        if (teamInfo.isNoTeam()) {
            i = 0;
            for (; i < mineTeamUI.length; ++i) {
                mineTeamUI[i].setVisibility(View.GONE);
            }

            for (i = 0; i < mineJoinedTeamOrdinaryRoleUI.length; ++i) {
                mineJoinedTeamOrdinaryRoleUI[i].setVisibility(View.GONE);
            }

            for (i = 0; i < mineJoinedTeamAdministratorRoleUI.length; ++i) {
                mineJoinedTeamAdministratorRoleUI[i].setVisibility(View.GONE);
            }

        } else if (teamInfo.getType() == 1 || teamInfo.getType() == 2) {
            // Each branch hides the other arrays before showing its own, because the arrays share
            // views. For type 1 or 2 this leaves llProductManage and llUpload visible after the
            // ordinary-role loop hid them.
            i = 0;
            for (; i < mineJoinedTeamOrdinaryRoleUI.length; ++i) {
                mineJoinedTeamOrdinaryRoleUI[i].setVisibility(View.GONE);
            }

            for (i = 0; i < mineJoinedTeamAdministratorRoleUI.length; ++i) {
                mineJoinedTeamAdministratorRoleUI[i].setVisibility(View.GONE);
            }

            for (i = 0; i < mineTeamUI.length; ++i) {
                mineTeamUI[i].setVisibility(View.VISIBLE);
            }
        } else if (teamInfo.getType() == 3) {
            i = 0;
            for (; i < mineTeamUI.length; ++i) {
                mineTeamUI[i].setVisibility(View.GONE);
            }

            // These two role names get the ordinary rows; any other type 3 role gets only
            // llMineRole.
            if ("仓管".equals(teamInfo.getRoleName()) || "编辑用户".equals(teamInfo.getRoleName())) {
                for (i = 0; i < mineJoinedTeamAdministratorRoleUI.length; ++i) {
                    mineJoinedTeamAdministratorRoleUI[i].setVisibility(View.GONE);
                }
                for (i = 0; i < mineJoinedTeamOrdinaryRoleUI.length; ++i) {
                    mineJoinedTeamOrdinaryRoleUI[i].setVisibility(View.VISIBLE);
                }
            } else {
                for (i = 0; i < mineJoinedTeamOrdinaryRoleUI.length; ++i) {
                    mineJoinedTeamOrdinaryRoleUI[i].setVisibility(View.GONE);
                }
                for (i = 0; i < mineJoinedTeamAdministratorRoleUI.length; ++i) {
                    mineJoinedTeamAdministratorRoleUI[i].setVisibility(View.VISIBLE);
                }
            }
        }

        // Counts and role are set for every type, including types outside 1 to 3, whose row
        // visibility is left as it was.
        tvProductCount.setText(teamInfo.getProductCount() + "个");
        tvPersonnelCount.setText(teamInfo.getUserCount() + "人");
        tvMineRole.setText(teamInfo.getRoleName());

        mSelectTeam = teamInfo;

    }

    /**
     * Fetches user info. On success the data is cached in CMUserInfoConfig and redrawn; on failure
     * the error is toasted. isShowLoading only chooses whether the API call shows loading.
     */
    private void updateUserInfo(boolean isShowLoading) {
        CMApiManager.getUserInfo(this, isShowLoading, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                refreshLayout.finishRefresh();
                CMUserInfoResponseModel responseModel = (CMUserInfoResponseModel) data;
                CMUserInfoConfig.saveUserinfo(responseModel.getData());
                updateUI(responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                refreshLayout.finishRefresh();
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Set only by a failed switch, and cleared by the next onPageSelected, which it skips.
     */
    private boolean isOnlySetShowCurItem;

    /**
     * Asks the server to make the team at position current. oldPosition and position are copied
     * into the listener through newBuilder, so the callbacks use this call's values.
     */
    private void switchTeam(int oldPosition, int position) {
        List<CMTeamInfo> teamInfos = viewPager.getData();
        CMApiManager.switchTeam(this, teamInfos.get(position).getTeamId(), new NYResponseListener() {
            private int oldPosition;
            private int position;

            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                List<CMTeamInfo> teamInfos = viewPager.getData();
                // Every other card loses its flag: the card left (oldPosition) may be the add
                // card, with the team chosen before it further back.
                for (CMTeamInfo teamInfo : teamInfos) {
                    teamInfo.setChooseFlag(false);
                }

                // For cards [A chosen, B, add], switching to B ends as [A, B chosen, add].
                teamInfos.get(position).setChooseFlag(true);

                updateSwitchTeamUI(teamInfos.get(position));
                teamsOldPosition = position;
                // Tells other pages to reload for the new team.
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_HOME_REFRESH));
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // The flag makes onPageSelected ignore the scroll back, so the failed team is not
                // retried.
                isOnlySetShowCurItem = true;
                viewPager.setCurrentItem(oldPosition);
            }

            public NYResponseListener newBuilder(int oldPosition, int position) {
                this.oldPosition = oldPosition;
                this.position = position;
                return this;
            }
        }.newBuilder(oldPosition, position));
    }

    /**
     * Asks for a team name and creates the team on the server; the dialog closes before the
     * request is sent.
     */
    private void addTeam() {
        CMCustomDialog.show(this, "添加组织", null, "请输入组织名称", new CMCustomDialog.OnDialogClickListener() {
            @Override
            public void onPositive(CMCustomDialog dialogFragment) {
                dialogFragment.dismissAllowingStateLoss();
                CMApiManager.createTeam(CMMineFragment.this, dialogFragment.getEditTextContent(), new NYResponseListener() {
                    @Override
                    public void onSuccess(int messageId, BaseResponseModel data) {
                        ToastUtils.show("添加成功");
                        // Clearing the add card as the selection lets updateTeamsUI move to
                        // whichever team the reloaded data flags as chosen, instead of staying on
                        // the add card.
                        mSelectTeam = null;
                        updateUserInfo(true);
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_HOME_REFRESH));
                    }

                    @Override
                    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                        ToastUtils.show(error);
                    }
                });
            }

            @Override
            public void onNegative(CMCustomDialog dialogFragment) {

            }
        });
    }

    @OnClick({R.id.llUserInfo, R.id.llProductManage, R.id.llPersonnels, R.id.llRoleAuthorityManage,
            R.id.llProductParamSettingManage, R.id.llShareSetting, R.id.llMore, R.id.ivSetting, R.id.ivToolbarSetting, R.id.btnCopy, R.id.llInventoryHistory, R.id.llInventoryInform, R.id.kefu})
    public void onClick(View view) {
        // Each web page entry gets the selected team's id as "id" when a team is selected; without
        // one, the page opens with no id.
        switch (view.getId()) {
            case R.id.llUserInfo:
                CMMineInfoFragment.start(this);
                break;
            case R.id.kefu:
                String appId = "YOUR_WECHAT_APP_ID";
                IWXAPI api = WXAPIFactory.createWXAPI(getContext(), appId);
                // Only WeChat versions at or above the customer service chat level get the
                // request; otherwise the click does nothing.
                if (api.getWXAppSupportAPI() >= Build.SUPPORT_OPEN_CUSTOMER_SERVICE_CHAT) {
                    //判断微信版本是否支持打开客服功能
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    //企业ID
                    req.corpId = "YOUR_CORP_ID";
                    //客服URL
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    api.sendReq(req);
                }
                break;
            case R.id.llProductManage:
                CordovaPagerParam cordovaPagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_MANAGER);
                if (mSelectTeam != null) {
                    cordovaPagerParam.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam
                );
                break;
            case R.id.llPersonnels:
                CordovaPagerParam cordovaPagerParam2 = new CordovaPagerParam(CordovaPagerEnum.PAGER_MEMBER);
                if (mSelectTeam != null) {
                    cordovaPagerParam2.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam2
                );
                break;
            case R.id.llRoleAuthorityManage:
                CordovaPagerParam cordovaPagerParam3 = new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_AND_ROLES_MANAGER);
                // Opens the same page as the parameter settings entry; the two differ only in the
                // type value, 1 here and 0 there.
                cordovaPagerParam3.addParam("type", 1);
                if (mSelectTeam != null) {
                    cordovaPagerParam3.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam3
                );
                break;
            case R.id.llProductParamSettingManage:
                CordovaPagerParam cordovaPagerParam4 = new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_AND_ROLES_MANAGER);
                cordovaPagerParam4.addParam("type", 0);
                if (mSelectTeam != null) {
                    cordovaPagerParam4.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam4
                );
                break;
            case R.id.llInventoryHistory:
                CordovaPagerParam cordovaPagerParam5 = new CordovaPagerParam(CordovaPagerEnum.PAGER_INVENTORY_HISTORY);
                if (mSelectTeam != null) {
                    cordovaPagerParam5.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam5
                );
                break;
            case R.id.llInventoryInform:
                CordovaPagerParam cordovaPagerParam6 = new CordovaPagerParam(CordovaPagerEnum.PAGER_INVENTORY_INFORM);
                if (mSelectTeam != null) {
                    cordovaPagerParam6.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam6
                );
                break;
            case R.id.llShareSetting:
                CordovaPagerParam cordovaPagerParam7 = new CordovaPagerParam(CordovaPagerEnum.PAGER_SHARE);
                if (mSelectTeam != null) {
                    cordovaPagerParam7.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam7
                );
                break;
            case R.id.llMore:
                CordovaPagerParam cordovaPagerParam8 = new CordovaPagerParam(CordovaPagerEnum.PAGER_MORE);
                if (mSelectTeam != null) {
                    cordovaPagerParam8.addParam("id", mSelectTeam.getTeamId());
                }
                CMCordovaActivity.start(
                        this,
                        cordovaPagerParam8
                );
                break;
            // The toolbar icon and the in-page setting icon both open the settings fragment.
            case R.id.ivToolbarSetting:
                CMSettingFragment.start(this);
                break;
            case R.id.ivSetting:
                CMSettingFragment.start(this);
                break;
            case R.id.btnCopy:
                // Copies whatever text tvLink shows; no code in this class sets that text.
                DeviceUtils.copy(getContext(), tvLink.getText().toString());
                ToastUtils.show("已复制");
                break;
        }
    }

    /**
     * Only defers to the superclass, as does onCreateOptionsMenu.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending switch would call switchTeam and touch viewPager after the view is gone, so it
        // is dropped here; the unregister pairs with initView.
        switchHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }
}
