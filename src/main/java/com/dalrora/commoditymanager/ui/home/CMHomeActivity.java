/*
 * Runs the home screen: a two-column product grid under a filter header, team switching, message
 * and outbound badges, and a search bar. initView registers for EventBus events and the
 * page-refresh broadcast, then requests user info and home info. A successful home-info response
 * sets the badges, the chosen team and the header categories, then loads product page 1. Every
 * filter, search and sort path writes into one shared request model, resets curPage to 1 and calls
 * getProductList. Page 1 replaces the list and later pages append to it. onDestroy undoes both
 * registrations.
 */
package com.dalrora.commoditymanager.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.common.versionmanager.CMCheckVersionUpdateUtils;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.model.CMPowerEnum;
import com.dalrora.commoditymanager.model.CMProductListItemInfo;
import com.dalrora.commoditymanager.model.CMSearchTypeInfo;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.request.CMProductListRequestModel;
import com.dalrora.commoditymanager.model.response.CMHomeInfoModel;
import com.dalrora.commoditymanager.model.response.CMHomeInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductListResponseModel;
import com.dalrora.commoditymanager.model.response.CMUserInfoResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.receiver.CMLoginStatusBroadcastReceiver;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.ui.camera.CMCameraFragment;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.common.CMListLoadingView;
import com.dalrora.commoditymanager.ui.home.adapter.CMProductsAdapter;
import com.dalrora.commoditymanager.ui.mine.CMMineFragment;
import com.dalrora.commoditymanager.ui.product.CMCheckInventoryDialog;
import com.dalrora.commoditymanager.ui.product.CMProductLocationPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMSimilarProductFragment;
import com.dalrora.commoditymanager.utils.DefaultRationale;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.sidebar.SideBarLayout;
import com.dalrora.library.app.BaseActivity;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;
import java.util.Stack;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.QBadgeView;

/**
 * Receives the filter header's callbacks (sort, initial letter, dates, hot order, quantity,
 * category) through the delegate interface; each one edits requestModel and reloads from page 1.
 */
public class CMHomeActivity extends BaseActivity implements CMHomeRecyclerViewHeaderViewHolder.CMHomeProductTypeSelectDelegate {

    @BindView(R.id.tvSearchType)
    TextView tvSearchType;
    @BindView(R.id.btnSearch)
    TextView btnSearch;
    @BindView(R.id.ibDelete)
    ImageButton ibDelete;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnMineOut)
    Button btnMineOut;
    @BindView(R.id.btnOutList)
    Button btnOutList;

    @BindView(R.id.sideBar)
    SideBarLayout sideBar;
    @BindView(R.id.llMessage)
    View llMessage;
    @BindView(R.id.tvTeamName)
    TextView tvTeamName;

    private CMProductsAdapter productsAdapter;

    private CMHomeRecyclerViewHeaderViewHolder recyclerViewHeaderViewHolder;

    /**
     * One-based number of the next page to request; 1 makes getProductList replace the adapter's
     * list, and any larger value appends. onLoadMore raises it by one and every filter change sets
     * it back to 1.
     */
    private int curPage = 1;

    /**
     * The one query object behind every product-list call; filters add up across callbacks, so
     * choosing a category after a letter keeps both set until one is changed.
     */
    private CMProductListRequestModel requestModel;

    private CMTeamSwitchController teamSwitchController;

    private QBadgeView messageBadgeView;

    private QBadgeView mineOutBadgeView;
    private QBadgeView outListBadgeView;

    /**
     * getProductList dereferences this without a null check, so it has to be assigned before any
     * product-list request is sent.
     */
    private CMListLoadingView listLoadingView;

    /**
     * Holds the latest home-info payload; each successful getHomeInfo replaces it.
     */
    private CMHomeInfoModel mHomeInfoModel;

    @Override
    protected int getLayoutId() {
        return R.layout.cm_act_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so anything the base class records about this activity
        // during onCreate survives the clear.
        App.getApplication().getActivityStackManager().clear();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Sets the push alias to the current user id, with 1 as the call's sequence number.
        JPushInterface.setAlias(this, 1, CMUserInfoConfig.getUserinfo().getUserId());
        // Paired with the unregister calls in onDestroy; the event subscription below is paired
        // the same way.
        CMLoginStatusBroadcastReceiver.registerPageRefreshBroadcast(this);
        EventBus.getDefault().register(this);
        requestModel = new CMProductListRequestModel();
        initTeamSwitchController();
        initBadgeView();
        updateUserInfo();
        // The home-info request is sent before initProductsView runs, and its success path reaches
        // getProductList, which uses listLoadingView and productsAdapter.
        getHomeInfo();
        initProductsView();
        CMHomeGuideDialog.show(this);
        // Version check, called with false as its first argument.
        CMCheckVersionUpdateUtils.checkVersion(false,this);
    }

    /**
     * Delivered on the main thread, so the handlers below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // A home refresh reloads user info and home info, and home info then reloads product page
        // 1.
        if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_HOME_REFRESH) {
            updateUserInfo();
            getHomeInfo();
        } else if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH) {
            // Resets to page 1 so the reloaded list replaces the current one instead of appending
            // to it.
            curPage = 1;
            getProductList();
        } else if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_NEW_NOTIFICATION) {
            updateUserInfo();
            getHomeInfo();
            // Besides refreshing the counts, a new notification also opens the message page.
            CMCordovaActivity.start(this,new CordovaPagerParam(CordovaPagerEnum.PAGER_MESSAGE));

        }
    }

    private void initTeamSwitchController() {
        teamSwitchController = new CMTeamSwitchController(this, findViewById(R.id.layoutTeamSwitch), tvTeamName);
        teamSwitchController.setSwitchListener(new CMTeamSwitchController.OnTeamSwitchListener() {
            @Override
            public void onSwitch(CMTeamInfo teamInfo) {
                // A null team from the switcher is ignored and no switch request is sent.
                if (null != teamInfo) {
                    switchTeam(teamInfo);
                }
            }
        });
    }

    private void initBadgeView() {
        // Each badge is built only while its field is still null, so calling this again does not
        // bind a second badge to the same view.
        if (null == messageBadgeView) {
            messageBadgeView = new QBadgeView(this);
            messageBadgeView.bindTarget(llMessage);
            messageBadgeView.setBadgeTextSize(10, true);
            messageBadgeView.setBadgePadding(getResources().getDimension(R.dimen.sw_3dp), false);
            messageBadgeView.setBadgeGravity(Gravity.TOP | Gravity.END);
            messageBadgeView.setGravityOffset(0, 0, true);
            // Every badge starts hidden; getHomeInfo later shows it with a count or hides it
            // again.
            messageBadgeView.setBadgeNumber(-1);
            messageBadgeView.hide(false);
        }
        if (null == mineOutBadgeView && null == mineOutBadgeView) {
            mineOutBadgeView = new QBadgeView(this);
            mineOutBadgeView.bindTarget(btnMineOut);
            mineOutBadgeView.setBadgeTextSize(10, true);
            mineOutBadgeView.setGravityOffset(getResources().getDimension(R.dimen._sw_5dp), true);
            mineOutBadgeView.setBadgeGravity(Gravity.TOP | Gravity.START);
            mineOutBadgeView.setGravityOffset(0, 0, true);
            mineOutBadgeView.setBadgeNumber(-1);
            mineOutBadgeView.hide(false);
        }

        if (null == outListBadgeView && null == outListBadgeView) {
            outListBadgeView = new QBadgeView(this);
            outListBadgeView.bindTarget(btnOutList);
            outListBadgeView.setBadgeTextSize(10, true);
            outListBadgeView.setGravityOffset(getResources().getDimension(R.dimen._sw_5dp), true);
            outListBadgeView.setBadgeGravity(Gravity.TOP | Gravity.START);
            outListBadgeView.setGravityOffset(0, 0, true);
            outListBadgeView.setBadgeNumber(-1);
            outListBadgeView.hide(false);
        }
    }

    private void initProductsView() {
        productsAdapter = new CMProductsAdapter(this);
        recyclerViewHeaderViewHolder = new CMHomeRecyclerViewHeaderViewHolder(sideBar, this);
        productsAdapter.addHeaderView(recyclerViewHeaderViewHolder.getContentView());
        // Two vertical columns. GAP_HANDLING_NONE stops the manager from moving items between
        // columns by itself, so span assignments are invalidated explicitly here and after each
        // scroll.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        staggeredGridLayoutManager.invalidateSpanAssignments();
        // When scrolling settles, span assignments are invalidated again so the columns are laid
        // out afresh, since the gap strategy above does no rebalancing.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
                        staggeredGridLayoutManager.invalidateSpanAssignments();
                    }
                }
            }
        });
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(productsAdapter);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more asks for the next page; the result is appended because curPage is then
                // above 1.
                curPage += 1;
                getProductList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh reloads home info, and only that request's success resets the
                // product list to page 1.
                curPage = 1;
                getHomeInfo();
            }
        });

        productsAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Closes any open item action panel before the tap is handled.
                productsAdapter.dismissAction();
                CMUserInfo userInfo=CMUserInfoConfig.getUserinfo();
                // Opening the detail page needs the baseButton permission from the cached user
                // info; without it only a toast is shown.
                if(!userInfo.isExistPower(CMPowerEnum.POWER_baseButton)){
                    ToastUtils.show("无权限");
                    return;
                }
                CMProductListItemInfo itemModel=productsAdapter.getItem(position);
                CordovaPagerParam param=new CordovaPagerParam(CordovaPagerEnum.PAGER_PRODUCT_DETAIL);
                // The detail page receives the product id as its "id" parameter.
                param.addParam("id",itemModel.getId());
                CMCordovaActivity.start(CMHomeActivity.this,param);
            }
        });
        productsAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                productsAdapter.showAction(position);
                // Consumed, so the release that ends the long press is no click on the item.
                return true;
            }
        });

        productsAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CMUserInfo userInfo=CMUserInfoConfig.getUserinfo();
                CMProductListItemInfo itemModel = productsAdapter.getItem(position);
                // Every child action below uses this id; the inventory check additionally parses
                // it as an int.
                final String productId = itemModel.getId();//商品ID
                switch (view.getId()) {
                    case R.id.ibMore:
                        productsAdapter.showAction(position);
                        break;
                    //查找相似
                    case R.id.flProductFindSimilar:
                        // Of the child actions in this switch, find-similar is the only one that
                        // checks a permission.
                        if(!userInfo.isExistPower(CMPowerEnum.POWER_baseButton)){
                            ToastUtils.show("无权限");
                            return;
                        }
                        // The similar-product search is started from the product's own image
                        // source.
                        CMPrctureParam param=new CMPrctureParam(itemModel.getImageSrc());
                        CMSimilarProductFragment.start(CMHomeActivity.this,param);
                        break;
                    //位置
                    case R.id.flProductLication:
                        // The location picture opens only when a location image exists and its
                        // source is non-empty; the item's width and height go along with it.
                        if (null != itemModel.getLocationImage() &&
                                !TextUtils.isEmpty(itemModel.getLocationImage().getImageSrc())) {
                            CMPrctureParam prctureParam=new CMPrctureParam(itemModel.getLocationImage());
                            prctureParam.setHeight(itemModel.getHeight());
                            prctureParam.setWidth(itemModel.getWidth());
                            CMProductLocationPictureConfirmFragment.start(CMHomeActivity.this,prctureParam,true);
                        } else {
                            ToastUtils.show("您未拍摄定位图");
                        }
                        break;
                    //查余
                    case R.id.flProductCheck:
                        // Integer.parseInt throws NumberFormatException if the product id is not a
                        // decimal integer. The positive button closes the dialog and the negative
                        // one does nothing.
                        CMCheckInventoryDialog.show(CMHomeActivity.this, Integer.parseInt(productId), new CMCheckInventoryDialog.OnDialogClickListener() {
                            @Override
                            public void onPositive(CMCheckInventoryDialog dialogFragment) {
                                dialogFragment.dismissAllowingStateLoss();
                            }

                            @Override
                            public void onNegative(CMCheckInventoryDialog dialogFragment) {

                            }
                        });
                        break;
                    //入库
                    case R.id.flProductInput:
                        CordovaPagerParam param1=new CordovaPagerParam(CordovaPagerEnum.PAGER_INBOUND);
                        // The inbound page gets the product id as "id"; the outbound case below
                        // passes it the same way.
                        param1.addParam("id",productId);
                        CMCordovaActivity.start(CMHomeActivity.this,param1);
                        break;
                        //出库
                    case R.id.flProductOut:
                        CordovaPagerParam param2=new CordovaPagerParam(CordovaPagerEnum.PAGER_OUTBOUND);
                        param2.addParam("id",productId);
                        CMCordovaActivity.start(CMHomeActivity.this,param2);
                        break;
                    default:
                        break;
                }
            }
        });

        // Ties the loading or empty or error state to the adapter. Retry sends the request again
        // for the current curPage without changing it.
        listLoadingView = new CMListLoadingView(this, productsAdapter);
        listLoadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getProductList();
            }
        });
    }

    private void switchTeam(CMTeamInfo teamInfo) {
        // After a successful switch, home info is reloaded, which picks up the newly chosen team
        // and reloads product page 1, and the cached user info is refreshed.
        CMApiManager.switchTeam(this, teamInfo.getTeamId(), new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                getHomeInfo();
                updateUserInfo();
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
            }
        });
    }

    private void updateUserInfo() {
        // On success, the cached user info that every permission check reads is overwritten. A
        // failure is ignored, so the previous cache stays in use.
        CMApiManager.getUserInfo(this, false, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMUserInfoResponseModel responseModel = (CMUserInfoResponseModel) data;
                CMUserInfoConfig.saveUserinfo(responseModel.getData());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {

            }
        });
    }

    private void getHomeInfo() {
        CMApiManager.getHomeInfo(this, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {

                CMHomeInfoResponseModel responseModel = (CMHomeInfoResponseModel) data;
                mHomeInfoModel=responseModel.getData();
                // A positive message count is shown on the badge; zero or a negative count hides
                // it.
                if (mHomeInfoModel.getMessageCount() > 0) {
                    messageBadgeView.setBadgeNumber(mHomeInfoModel.getMessageCount());
                    messageBadgeView.setShowShadow(true);
                } else {
                    messageBadgeView.hide(true);
                }
                updateOutFloatingTagUI(mHomeInfoModel);

                // The first team with its choose flag set supplies both the request's team id and
                // the title. If the list is null, empty or has no flagged team, the previous team
                // id stays.
                if (null != mHomeInfoModel.getTeamList() && !mHomeInfoModel.getTeamList().isEmpty()) {
                    teamSwitchController.setData(mHomeInfoModel.getTeamList());
                    for (CMTeamInfo teamInfo : mHomeInfoModel.getTeamList()) {
                        if (teamInfo.isChooseFlag()) {
                            requestModel.setTeamId(teamInfo.getTeamId());
                            tvTeamName.setText(teamInfo.getName());
                            break;
                        }
                    }
                }
                // The header's categories are filled before page 1 is requested, and the product
                // list is loaded only from this success path.
                recyclerViewHeaderViewHolder.setCategoryData(mHomeInfoModel);
                curPage = 1;
                getProductList();
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // A pull to refresh ends here too: the list it would have reloaded is not asked for.
                refreshLayout.finishRefresh(false);
                if (null != listLoadingView) {
                    // Integer.parseInt throws NumberFormatException if the status code is not
                    // numeric, for example when it is null.
                    listLoadingView.loadFail(messageId, Integer.parseInt(statusCode), error);
                }
                ToastUtils.show(error);
            }
        });
    }

    private void getProductList() {
        // Pages are always 20 items, so curPage 3 asks for items 41 to 60.
        requestModel.setPageNum(curPage);
        requestModel.setPageSize(20);
        // The loading view is handed the same page number that the request carries.
        listLoadingView.setCurPage(curPage);
        CMApiManager.getProductList(this, listLoadingView, requestModel, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                CMProductListResponseModel responseModel = (CMProductListResponseModel) data;
                CMProductListResponseModel.CMHomeProductListModel productsItemModels = responseModel.getData();
                // Page 1 replaces the adapter's data and later pages are appended; both paths take
                // the page's inner data list.
                if (curPage == 1) {
                    productsAdapter.setList(productsItemModels.getData());
                } else {
                    productsAdapter.addData(productsItemModels.getData());
                }
                // Load-more stays enabled only while more pages exist. With pages=5 it is disabled
                // at pageNum 5 and kept at pageNum 3; an empty result with pages=0 and pageNum=1
                // disables it too.
                if (productsItemModels.getPages() <= productsItemModels.getPageNum()) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    refreshLayout.setEnableLoadMore(true);
                }
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // Both pull indicators end as failed and load-more is disabled. curPage is not
                // rolled back, so a retry requests the same page that just failed.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                refreshLayout.setEnableLoadMore(false);
            }
        });
    }

    private void updateOutFloatingTagUI(CMHomeInfoModel homeInfoModel) {
        // A null model leaves the buttons and badges as they are.
        if (null == homeInfoModel) {
            return;
        }

        // Each outbound button is shown only while its count is positive. INVISIBLE keeps the
        // button's space in the layout, so nothing around it moves.
        if (homeInfoModel.getCallStorekeeperCount() > 0) {
            btnMineOut.setVisibility(View.VISIBLE);
            mineOutBadgeView.setBadgeNumber(homeInfoModel.getCallStorekeeperCount());
            mineOutBadgeView.setShowShadow(true);
        } else {
            btnMineOut.setVisibility(View.INVISIBLE);
            mineOutBadgeView.hide(true);
        }

        if (homeInfoModel.getStorekeeperOrderCount() > 0) {
            btnOutList.setVisibility(View.VISIBLE);
            outListBadgeView.setBadgeNumber(homeInfoModel.getStorekeeperOrderCount());
            outListBadgeView.setShowShadow(true);
        } else {
            btnOutList.setVisibility(View.INVISIBLE);
            outListBadgeView.hide(true);
        }
    }

    /**
     * One handler for all top-bar and floating buttons bound by these ids; the user info is read
     * once per click.
     */
    @OnClick({R.id.btnMineOut, R.id.tvSearchType, R.id.btnSearch,
            R.id.llMessage, R.id.btnOutList, R.id.llMine, R.id.ibCamera, R.id.tvTeamName, R.id.ibDelete})
    public void onClick(View view) {
        CMUserInfo userInfo=CMUserInfoConfig.getUserinfo();
        switch (view.getId()) {
            //超找类型
            case R.id.tvSearchType:
                if(!userInfo.isExistPower(CMPowerEnum.POWER_baseButton)){
                    ToastUtils.show("无权限");
                    return;
                }
                // Both search entries pass the current team id, and their result returns through
                // onActivityResult with REQUEST_CODE_HOME_SEARCH; this entry uses the overload
                // with true.
                CMHomeSearchFragment.show(this, requestModel.getTeamId(), true);
                break;
             //搜索
            case R.id.btnSearch:
                if(!userInfo.isExistPower(CMPowerEnum.POWER_baseButton)){
                    ToastUtils.show("无权限");
                    return;
                }
                CMHomeSearchFragment.show(this, requestModel.getTeamId());
                break;
             //切换团队
            case R.id.tvTeamName:
                // Tapping the team name toggles the switcher popup.
                if (teamSwitchController.isShowing()) {
                    teamSwitchController.dismiss();
                } else {
                    teamSwitchController.show();
                }
                break;
            //消息
            case R.id.llMessage:
                CMCordovaActivity.start(this,new CordovaPagerParam(CordovaPagerEnum.PAGER_MESSAGE));
                break;

                //个人资料设置
            case R.id.llMine:
                CMMineFragment.start(this);
                break;

                //相机
            case R.id.ibCamera:
                // The camera needs the addProduct permission and then the runtime CAMERA
                // permission. Granting it opens the camera screen, and denying it shows a toast
                // pointing to settings.
                if(!userInfo.isExistPower(CMPowerEnum.POWER_addProduct)){
                    ToastUtils.show("无权限");
                    return;
                }
                AndPermission.with(this)
                        .runtime()
                        .permission("android.permission.CAMERA")
                        .rationale(new DefaultRationale())
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> data) {
                                CMCameraFragment.start(CMHomeActivity.this);
                            }
                        }).onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        ToastUtils.show("你已拒绝相关权限，请去设置中开启");
                    }
                }).start();

                break;
                 //我要出
            case R.id.btnMineOut:
                CMCordovaActivity.start(this,new CordovaPagerParam(CordovaPagerEnum.PAGER_MINE_OUT));
                break;

                //待我出库
            case R.id.btnOutList:
                CMCordovaActivity.start(this,new CordovaPagerParam(CordovaPagerEnum.PAGER_OUT_LIST));
                break;
               //删除-取消搜索
            case R.id.ibDelete:
                // Clearing the search removes only the keyword. The search type id and type set in
                // onActivityResult stay on the request, and page 1 is reloaded.
                ibDelete.setVisibility(View.GONE);
                btnSearch.setText("");
                requestModel.setName(null);
                curPage=1;
                getProductList();
                break;
            default:
                break;
        }
    }

    @Override
    public BaseActivity getActivity() {
        return this;
    }

    @Override
    public void onLetterSortSelect(CMHomeRecyclerViewHeaderViewHolder.CMLetterSortType sortType) {
        // Letter sort writes order type 3 or 4 into the same field that hot sort writes 2 or 1
        // into, so the most recent sort choice replaces the other.
        if (CMHomeRecyclerViewHeaderViewHolder.CMLetterSortType.LETTER_SORT_TYPE_positive_sequence == sortType) {
            requestModel.setOrderByType(3);
        } else {
            requestModel.setOrderByType(4);//逆序
        }
        curPage = 1;
        getProductList();
    }

    @Override
    public void onLetterSelect(String word) {
        // Picking a letter always forces order type 3. "all", in any letter case, clears the
        // initial filter, and the loading view is asked to show while the list reloads.
        requestModel.setOrderByType(3);
        if (word.equalsIgnoreCase("all")) {
            requestModel.setNameInitial(null);
        } else {
            requestModel.setNameInitial(word);
        }
        listLoadingView.setShowLoading(true);
        curPage = 1;
        getProductList();
    }

    @Override
    public void onDateSelect(String startDate, String endDate) {
        // The start and end dates are passed to the request exactly as the header gives them.
        requestModel.setCreateStartTime(startDate);
        requestModel.setEndStartTime(endDate);
        curPage = 1;
        getProductList();
    }

    @Override
    public void onHotSelect(CMHomeRecyclerViewHeaderViewHolder.CMHotType hotType) {
        // HOT_TYPE_Low_high sends order type 2 and every other hot type sends 1.
        if (CMHomeRecyclerViewHeaderViewHolder.CMHotType.HOT_TYPE_Low_high == hotType) {
            requestModel.setOrderByType(2);
        } else {
            requestModel.setOrderByType(1);//逆序
        }
        curPage = 1;
        getProductList();
    }

    @Override
    public void onQuantitySelect(int startQuantity, int endQuantity) {
        // The quantity bounds replace any earlier range; both are sent even when they are zero.
        requestModel.setNumStart(startQuantity);
        requestModel.setNumEnd(endQuantity);
        curPage = 1;
        getProductList();
    }

    @Override
    public void onClassifySelect(CMCategoryInfo classifyInfo) {
        // The category must be non-null, because its id is read directly.
        requestModel.setCategoryId(classifyInfo.getId());
        curPage = 1;
        getProductList();
    }

    @Override
    public boolean isSupportSwipeBack() {
        // The home screen cannot be dismissed by the swipe-back gesture.
        return false;
    }

    /**
     * Unwinds the app's activity stack back to the home activity. It returns at once if the stack
     * is null or empty, or if a home activity is already on top.
     */
    public void backToLogout(boolean isOpenExitTransition) {
        Stack<Activity> activityStack = App.getApplication().getActivityStackManager().getActivityStack();
        if (null == activityStack ||  activityStack.isEmpty()) {
            return;
        }
        Activity topActivity=App.getApplication().getActivityStackManager().topActivity();
        if(topActivity instanceof CMHomeActivity){
            return;
        }
        // Pops activities one by one and finishes each popped activity that is not the home
        // activity. The first home activity popped while this instance is no longer in the stack
        // is pushed back and the loop ends.
        Activity tempActivity = activityStack.pop();
        while (tempActivity != null) {
            if (tempActivity instanceof CMHomeActivity && !activityStack.contains(this)) {
                App.getApplication().getActivityStackManager().pushActivity(tempActivity);
                return;
            }
            // When asked, each finishing BaseActivity is marked to play its exit transition.
            if (tempActivity instanceof BaseActivity && isOpenExitTransition) {
                ((BaseActivity) tempActivity).setOpenExitTransition(true);
            }
            tempActivity.finish();
            tempActivity = activityStack.pop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from a Cordova page reloads home info, whatever the result code, which
        // refreshes the counts and product page 1.
        if (CMCordovaActivity.REQUEST_CODE_CORDOVA == requestCode) {
            getHomeInfo();
        }else if (requestCode==CMHomeSearchFragment.REQUEST_CODE_HOME_SEARCH && RESULT_OK==resultCode) {
            // The search-type label is updated only when the result carries a non-null search
            // type.
            if(data.hasExtra("selectedSearchType")){
                CMSearchTypeInfo searchTypeInfo=(CMSearchTypeInfo) data.getSerializableExtra("selectedSearchType");
                if(null!=searchTypeInfo){
                    tvSearchType.setText(searchTypeInfo.getName());
                }
            }
            // If the extra is absent, the lookup returns null and the request keeps its previous
            // id and type.
            CMSearchTypeInfo selectedSearchType= (CMSearchTypeInfo) data.getSerializableExtra("selectedSearchType");
            if(null!=selectedSearchType){
                requestModel.setId(selectedSearchType.getId());
                requestModel.setType(selectedSearchType.getType());
            }
            // An empty or null keyword hides the clear button. The keyword is still written to
            // both the search text and the request name, and page 1 is reloaded.
            String searchKeyword=data.getStringExtra("searchKeyword");
            if(TextUtils.isEmpty(searchKeyword)){
                ibDelete.setVisibility(View.GONE);
            }else{
                ibDelete.setVisibility(View.VISIBLE);
            }
            btnSearch.setText(searchKeyword);
            requestModel.setName(searchKeyword);
            curPage=1;
            getProductList();
        }
    }

    /**
     * Time of the last back press that showed the exit hint, in milliseconds; it starts at 0, so
     * the first press always shows the hint.
     */
    private long lastTime;

    @Override
    public void onBackPressed() {
        // Exit needs two presses within 2000 ms. A press 1500 ms after the hint sends the app to
        // the background; one at 2500 ms shows the hint again and restarts the window.
        if(System.currentTimeMillis()-lastTime>2000){
            ToastUtils.show(getString(R.string.chick_again_exit),Toast.LENGTH_SHORT);
            lastTime= System.currentTimeMillis();
        }else{
            exitAppToBackground();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both unregister calls follow super.onDestroy and match the registrations in initView.
        CMLoginStatusBroadcastReceiver.unregisterPageRefreshBroadcast(this);
        EventBus.getDefault().unregister(this);
    }
}
