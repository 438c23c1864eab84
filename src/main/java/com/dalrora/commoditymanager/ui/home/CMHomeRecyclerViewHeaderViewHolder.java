/*
 * Builds the home list header: the constructor inflates the header layout, binds its views,
 * forwards side-bar letter scrolls to the delegate and builds three reusable popups anchored below
 * the type bar. Each tap on one of the five type tabs goes through onTypeSelect. The letter and
 * hot tabs flip a sort order and report it at once. The time, count and classify tabs open or
 * close a popup whose choice is forwarded to the delegate. setTypeSelectUI then redraws the tab
 * highlights. setCategoryData should run before the classify tab is tapped, because it supplies
 * the category list that popup shows, and the team id added to the learning and welfare page
 * launches.
 */
package com.dalrora.commoditymanager.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.model.response.CMHomeInfoModel;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.view.sidebar.SideBarLayout;
import com.dalrora.library.app.BaseActivity;

import java.util.Iterator;
import java.util.List;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;

public class CMHomeRecyclerViewHeaderViewHolder {

    @BindView(R.id.ivLearningCenterNew)
    View ivLearningCenterNew;
    @BindView(R.id.ivWelfareCenterNew)
    View ivWelfareCenterNew;

    /**
     * ivTypes and tvTypes are parallel arrays indexed by selectTypeIndex: 0 letter, 1 time, 2 hot,
     * 3 count, 4 classify. setTypeSelectUI hard-codes 0 and 2 for the sort arrows, so the id order
     * here must stay in step with that.
     */
    @BindViews({R.id.ivTypeLetter, R.id.ivTypeTime, R.id.ivTypeHot, R.id.ivTypeCount,R.id.ivTypeClassify})
    ImageView[] ivTypes;

    @BindViews({R.id.tvTypeLetter, R.id.tvTypeTime, R.id.tvTypeHot,R.id.tvTypeCount,R.id.tvTypeClassify})
    TextView[] tvTypes;

    /**
     * Anchor for all three popups; it must be bound before the init*PopupView methods run.
     */
    @BindView(R.id.viewTypeSelectBg)
    View viewTypeSelectBg;

    /**
     * Shown only while the letter tab (index 0) is selected; hidden for every other tab.
     */
    private SideBarLayout sideBar;

    /**
     * 当前选中类型的index
     */
    private int selectTypeIndex;

    private BaseActivity activity;

    private CMHomeProductTypeSelectDelegate selectDelegate;

    private CMDateSelectPopupView dateSelectPopupView;
    private CMCategorySelectPopupView categorySelectPopupView;
    private CMQuantitySelectPopupView quantitySelectPopupView;

    private View contentView;
    /**
     * Null until the letter tab is first tapped. It keeps its value when other tabs are chosen, so
     * returning to the letter tab continues the toggle from where it stopped.
     */
    private CMLetterSortType sortType;//按字母排序的标记
    private CMHotType hotType;//按热度排序的标记

    /**
     * Stays 0 until a chosen team is found; only values above 0 are passed to the learning and
     * welfare pages.
     */
    private int teamId;

    private List<CMCategoryInfo> categoryInfos;

    /**
     * 首页产品类型选择的代理
     */
    public interface CMHomeProductTypeSelectDelegate {
        BaseActivity getActivity();

        /**
         * 字母选择代理
         *
         * @param letter 字母
         */
        void onLetterSelect(String letter);

        /**
         * 日期选择代理
         *
         * @param startDate 起始时间
         * @param endDate   结束时间
         */
        void onDateSelect(String startDate, String endDate);

        /**
         * 按分类选择
         *
         * @param classifyInfo
         */
        void onClassifySelect(CMCategoryInfo classifyInfo);

        /**
         * 产品数量区间选择
         *
         * @param startQuantity
         * @param endQuantity
         */
        void onQuantitySelect(int startQuantity, int endQuantity);

        /**
         * 热度排序
         */
        void onHotSelect(CMHotType type);

        /**
         * 字母排序
         */
        void onLetterSortSelect(CMLetterSortType type);
    }

    /**
     * 字母排序类型
     */
    public enum CMLetterSortType {
        LETTER_SORT_TYPE_positive_sequence,//正序
        LETTER_SORT_TYPE_inverted_order;//倒序
    }

    /**
     * 热度排序类型
     */
    public enum CMHotType {
        HOT_TYPE_Low_high,//热度由低到高
        HOT_TYPE_High_Low;//热度由高到低
    }

    /**
     * The delegate must be non-null here because getActivity is called on it directly, even though
     * later callbacks null-check it. Binding happens before the popups are built because they
     * anchor on the bound viewTypeSelectBg.
     */
    public CMHomeRecyclerViewHeaderViewHolder(SideBarLayout sideBar, CMHomeProductTypeSelectDelegate selectDelegate) {
        this.sideBar = sideBar;
        this.selectDelegate = selectDelegate;
        activity = selectDelegate.getActivity();
        contentView = View.inflate(activity, R.layout.cm_layout_home_recyclerview_header, null);
        ButterKnife.bind(this, contentView);

        // Letters scrolled on the side bar go straight to the delegate without changing the
        // selected tab.
        sideBar.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public void onSideBarScrollUpdateItem(String letter) {
                if (CMHomeRecyclerViewHeaderViewHolder.this.selectDelegate != null) {
                    CMHomeRecyclerViewHeaderViewHolder.this.selectDelegate.onLetterSelect(letter);
                }
            }
        });

        initDateSelectPopupView();
        initCategorySelectPopupView();
        initQuantitySelectPopupView();
    }

    /**
     * 初始化日期选择的PopupView
     */
    private void initDateSelectPopupView() {
        //日期选择
        dateSelectPopupView = (CMDateSelectPopupView) new XPopup.Builder(activity)
                .atView(viewTypeSelectBg)
                .isClickThrough(true)
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new CMDateSelectPopupView(activity));
    }

    /**
     * 初始化分类选择的PopupView
     */
    private void initCategorySelectPopupView() {
        //分类选择
        categorySelectPopupView = (CMCategorySelectPopupView) new XPopup.Builder(activity)
                .atView(viewTypeSelectBg)
                .isClickThrough(true)
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new CMCategorySelectPopupView(activity));
    }

    /**
     * 初始化货品数量选择的PopupView
     */
    private void initQuantitySelectPopupView() {
        //数量选择
        quantitySelectPopupView = (CMQuantitySelectPopupView) new XPopup.Builder(activity)
                .atView(viewTypeSelectBg)
                .isClickThrough(true)
                .autoOpenSoftInput(true)
                .setPopupCallback(new SimpleCallback())
                .asCustom(new CMQuantitySelectPopupView(activity));
    }


    /**
     * The first team with chooseFlag set wins; if no team is flagged, or the list is null or
     * empty, teamId keeps its previous value. A null category list likewise leaves the earlier
     * categoryInfos in place.
     */
    public void setCategoryData(CMHomeInfoModel model) {
        // 选择团队
        if (model != null && model.getTeamList() != null && !model.getTeamList().isEmpty()) {
            for (CMTeamInfo teamInfo : model.getTeamList()) {
                if (teamInfo.isChooseFlag()) {
                    teamId = teamInfo.getTeamId();
                    break;
                }
            }
        }
        // With no model there is nothing more to show: categories and flags stay as they were.
        if (model == null) {
            return;
        }

        // 货品分类
        if (model.getCategoryList() != null) {
            categoryInfos = model.getCategoryList();
        }

        // Each badge is shown only when its flag is true and removed from layout otherwise.
        if (ivLearningCenterNew != null) {
            ivLearningCenterNew.setVisibility(model.isLearnCenterNewFlag() ? View.VISIBLE : View.GONE);
        }

        if (ivWelfareCenterNew != null) {
            ivWelfareCenterNew.setVisibility(model.isFlCenterNewFlag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Both rows open a Cordova page the same way. For example, with teamId 12 the page parameter
     * gets "id" = 12, and with teamId 0 no id is added.
     */
    @OnClick({R.id.rlLearningCenter, R.id.rlWelfareCenter})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlLearningCenter:// 学习中心
                CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_LEARNING_CENTER);
                if (teamId > 0) {
                    // 团队id
                    pagerParam.addParam("id", teamId);
                }
                CMCordovaActivity.start(activity, pagerParam);
                break;
            case R.id.rlWelfareCenter:// 福利中心
                CordovaPagerParam pagerParam1 = new CordovaPagerParam(CordovaPagerEnum.PAGER_WELFARE_CENTER);
                if (teamId > 0) {
                    // 团队id
                    pagerParam1.addParam("id", teamId);
                }
                CMCordovaActivity.start(activity, pagerParam1);
                break;
        }
    }

    /**
     * 产品类型选择器点击事件
     *
     * @param v
     */
    @OnClick({R.id.rlTypeLetter, R.id.rlTypeTime, R.id.rlTypeHot, R.id.rlTypeCount, R.id.rlTypeClassify})
    public void onTypeSelect(View v) {

        // Every branch records the tapped tab index, even when the tap only closes an already open
        // popup, so the tab stays highlighted after dismissal.
        switch (v.getId()) {
            case R.id.rlTypeLetter:
                //字母
                selectTypeIndex = 0;
                // Three taps on the letter tab go null → positive, positive → inverted, inverted →
                // positive; the new value is reported to the delegate on every tap.
                if (sortType == null) {
                    sortType = CMLetterSortType.LETTER_SORT_TYPE_positive_sequence;
                } else if (sortType == CMLetterSortType.LETTER_SORT_TYPE_positive_sequence) {
                    sortType = CMLetterSortType.LETTER_SORT_TYPE_inverted_order;
                } else {
                    sortType = CMLetterSortType.LETTER_SORT_TYPE_positive_sequence;
                }

                if (selectDelegate != null) {
                    selectDelegate.onLetterSortSelect(sortType);
                }

                break;
            case R.id.rlTypeTime:
                //时间
                selectTypeIndex = 1;

                // The popup is built once and reused, so a tap closes it if it is showing and
                // otherwise shows it with a fresh listener that forwards the chosen date range.
                if (dateSelectPopupView.isShow()) {
                    dateSelectPopupView.dismiss();
                } else {
                    dateSelectPopupView.show(new CMDateSelectPopupView.OnDateSelectListener() {
                        @Override
                        public void onDateSelect(String startDate, String endDate) {
                            if (selectDelegate != null) {
                                selectDelegate.onDateSelect(startDate, endDate);
                            }
                        }
                    });
                }

                break;
            case R.id.rlTypeHot:
                //人气
                selectTypeIndex = 2;

                // Same three-state toggle as the letter tab: the first tap gives low-to-high, and
                // later taps alternate between the two values.
                if (hotType == null) {
                    hotType = CMHotType.HOT_TYPE_Low_high;
                } else if (hotType == CMHotType.HOT_TYPE_Low_high) {
                    hotType = CMHotType.HOT_TYPE_High_Low;
                } else {
                    hotType = CMHotType.HOT_TYPE_Low_high;
                }

                if (selectDelegate != null) {
                    selectDelegate.onHotSelect(hotType);
                }
                break;
            case R.id.rlTypeCount:
                //数量
                selectTypeIndex = 3;
                if (quantitySelectPopupView.isShow()) {
                    quantitySelectPopupView.dismiss();
                } else {
                    quantitySelectPopupView.show(new CMQuantitySelectPopupView.OnQuantitySelectListener() {
                        @Override
                        public void onQuantitySelect(int startQuantity, int endQuantity) {
                            if (selectDelegate != null) {
                                selectDelegate.onQuantitySelect(startQuantity, endQuantity);
                            }
                        }
                    });
                }

                break;
            case R.id.rlTypeClassify:
                //分类
                selectTypeIndex = 4;

                if (categorySelectPopupView.isShow()) {
                    categorySelectPopupView.dismiss();
                } else {
                    // categoryInfos is passed as it stands, so it is null if setCategoryData has
                    // not yet supplied a list.
                    categorySelectPopupView.show(categoryInfos, new CMCategorySelectPopupView.OnClassifySelectListener() {
                        @Override
                        public void onClassifySelect(CMCategoryInfo classifyInfo) {
                            if (selectDelegate != null) {
                                selectDelegate.onClassifySelect(classifyInfo);
                            }
                        }
                    });
                }
                break;
        }

        // Runs after every tap, including taps that only dismiss a popup.
        setTypeSelectUI(selectTypeIndex);
    }

    /**
     * 设置类型选择的UI
     *
     * @param index
     */
    private void setTypeSelectUI(int index) {

        if (index == 0) {
            sideBar.setVisibility(View.VISIBLE);
        } else {
            sideBar.setVisibility(View.GONE);
        }

        // Assumes tvTypes has at least as many entries as ivTypes. The selected tab gets the radio
        // background and yellow text, and every other tab has its image cleared and black text.
        for (int i = 0; i < ivTypes.length; i++) {
            if (i == index) {
                ivTypes[i].setImageResource(R.drawable.bg_home_radio_button);
                tvTypes[i].setTextColor(ResourceUtils.getColor(activity, R.color.cm_text_yellow));
            } else {
                ivTypes[i].setImageBitmap(null);
                tvTypes[i].setTextColor(ResourceUtils.getColor(activity, R.color.cm_text_black));
            }
        }

        // Positive letter order shows the down arrow and inverted order the up arrow, while the
        // hot label resets to the neutral arrow. The hot branch mirrors this, with low-to-high
        // shown as down. Tabs 1, 3 and 4 reset both arrows.
        if (index == 0) {
            if (sortType == CMLetterSortType.LETTER_SORT_TYPE_positive_sequence) {
                tvTypes[0].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_down_arrows_selected), null);
            } else {
                tvTypes[0].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_up_arrows_selected), null);
            }

            tvTypes[2].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_arrows_default), null);
        } else if (index == 2) {
            if (hotType == CMHotType.HOT_TYPE_Low_high) {
                tvTypes[2].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_down_arrows_selected), null);
            } else {
                tvTypes[2].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_up_arrows_selected), null);
            }

            tvTypes[0].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_arrows_default), null);
        } else {
            tvTypes[0].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_arrows_default), null);
            tvTypes[2].setCompoundDrawablesWithIntrinsicBounds(null, null, ResourceUtils.getDrawable(activity, R.drawable.ic_sort_arrows_default), null);
        }
    }

    /**
     * Returns the root inflated once in the constructor; every call gives the same view instance.
     */
    public View getContentView() {
        return contentView;
    }
}
