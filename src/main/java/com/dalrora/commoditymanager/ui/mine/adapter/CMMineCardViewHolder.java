/*
 * Fills one team card from a CMTeamInfo and wires its buttons. The constructor binds the annotated
 * fields to views inside itemView. bindData then shows either an empty add-team layout or a full
 * card with team kind, name, package, storage use and expiry warnings. The buy and expansion
 * buttons open the team renew Cordova page. The edit button runs updateTeamName, which shows a
 * rename dialog and calls the API; on success it posts a mine-refresh event.
 */
package com.dalrora.commoditymanager.ui.mine.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.utils.RxTextTool;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.library.app.BaseFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;
import org.greenrobot.eventbus.EventBus;

public class CMMineCardViewHolder {
    // 背景
    @BindView(R.id.clBackground)
    View clBackground;
    /**
     * clContent holds the card body and llAdd the add-team prompt; bindData always makes exactly
     * one of them visible.
     */
    @BindView(R.id.clContent)
    View clContent;
    @BindView(R.id.llAdd)
    View llAdd;
    @BindView(R.id.tvTeamName)
    TextView tvTeamName;
    @BindView(R.id.ibNameEdit)
    ImageButton ibNameEdit;
    @BindView(R.id.tvExplain)
    TextView tvExplain;
    @BindView(R.id.tvExcessVolume)
    TextView tvExcessVolume;
    @BindView(R.id.tvCreator)
    TextView tvCreator;
    // 套餐
    @BindView(R.id.tvPackage)
    TextView tvPackage;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tvVolumeHint1)
    TextView tvVolumeHint1;
    @BindView(R.id.tvVolumeHint2)
    TextView tvVolumeHint2;
    @BindView(R.id.tvPackageVolume)
    TextView tvPackageVolume;
    @BindView(R.id.tvExpirationTime)
    TextView tvExpirationTime;
    @BindView(R.id.tvExcessTime)
    TextView tvExcessTime;
    @BindView(R.id.btnBuy)
    Button btnBuy;
    @BindView(R.id.btnExpansion)
    Button btnExpansion;

    /**
     * Host fragment for the rename dialog, the API call and CMCordovaActivity.start. The adapter
     * passes its single fragment, so every card shares it.
     */
    private BaseFragment fragment;

    public CMMineCardViewHolder(View itemView, BaseFragment fragment) {
        this.fragment = fragment;
        // Every @BindView field is null until this call fills it from itemView, so it must run
        // before bindData.
        ButterKnife.bind(this, itemView);
    }

    /**
     * Click listeners are attached for every item, including the no-team card, and each captures
     * the item passed to this call.
     */
    public void bindData(CMTeamInfo item, int position, int pageSize) {
        // 头部
        if (item.isNoTeam()) {
            clContent.setVisibility(View.GONE);
            clBackground.setBackgroundResource(R.drawable.cm_bg_mine_cardview1);
            llAdd.setVisibility(View.VISIBLE);
        } else {
            clContent.setVisibility(View.VISIBLE);
            llAdd.setVisibility(View.GONE);
            // Type 1 and any unrecognised type render the same way, as the default organisation.
            // Types 1 and 2 allow renaming. Type 3, a joined team, hides the edit button and shows
            // the creator name instead.
            if (item.getType() == 1) {
                clBackground.setBackgroundResource(R.drawable.bg_mine_cardview2);
                tvExplain.setText("默认组织");
                ibNameEdit.setVisibility(View.VISIBLE);
                tvCreator.setVisibility(View.GONE);
            } else if (item.getType() == 2) {
                clBackground.setBackgroundResource(R.drawable.bg_mine_cardview2);
                tvExplain.setText("我创建的组织");
                ibNameEdit.setVisibility(View.VISIBLE);
                tvCreator.setVisibility(View.GONE);
            } else if (item.getType() == 3) {
                clBackground.setBackgroundResource(R.drawable.bg_mine_cardview3);
                tvExplain.setText("我加入的组织");
                ibNameEdit.setVisibility(View.GONE);
                tvCreator.setVisibility(View.VISIBLE);
                tvCreator.setText("创建者:" + StringUtils.replaceString(item.getCreateUserName()));
            } else {
                clBackground.setBackgroundResource(R.drawable.bg_mine_cardview2);
                tvExplain.setText("默认组织");
                ibNameEdit.setVisibility(View.VISIBLE);
                tvCreator.setVisibility(View.GONE);
            }
            tvTeamName.setText(item.getName());
            // 套餐信息
            tvPackage.setText(item.getSetMealName());
            // Both sizes are printed with String.valueOf and suffixed with G, so used 9.5 and
            // total 10 give "9.5G/10G".
            String useSpace = String.valueOf(item.getUseSpace());
            String totalSpace = String.valueOf(item.getTotalSpace());
            tvPackageVolume.setText(useSpace + "G" + "/" + totalSpace + "G");
            // Ratio of used to total space as a fraction of 1. For example, 9.5 of 10 gives 0.95,
            // which shows as 95 on the bar and triggers the low-capacity hint.
            float progress = item.getUseSpace().floatValue() / item.getTotalSpace().floatValue();
            // When some space is used but the ratio is at or below zero, it is raised to 0.01, so
            // the bar shows 1 instead of an empty track.
            if (item.getUseSpace().floatValue() > 0F && progress <= 0F) {
                progress = 0.01F;
            }

            progressBar.setProgress((int) (progress * 100));
            // Thresholds are checked from the highest down. A ratio of 1.0 or more shows the
            // used-up message, and 0.9 up to 1.0 shows the low-capacity one. Below 0.9 the hint
            // becomes INVISIBLE and keeps its layout space, unlike tvVolumeHint2, which uses GONE.
            if (progress >= 1F) {
                tvVolumeHint1.setVisibility(View.VISIBLE);
                RxTextTool.getBuilder("!").setResourceId(R.drawable.ic_small_error)
                        .append("容量已使用完，请升级容量套餐或对存储空间进行清理。")
                        .into(tvVolumeHint1);
            } else if (progress >= 0.9F) {
                tvVolumeHint1.setVisibility(View.VISIBLE);
                RxTextTool.getBuilder("!").setResourceId(R.drawable.ic_small_error)
                        .append("容量不足，请升级容量套餐或对存储空间进行清理。")
                        .into(tvVolumeHint1);
            } else {
                tvVolumeHint1.setVisibility(View.INVISIBLE);
            }

            // 过期时间
            int alreadyExpireDay = 7;
            // The warning window is 7 days for member packages and 3 days for trial packages
            // (setMealType 1). Trial packages also hide the expansion button.
            if (item.getSetMealType() == 1) {
                // 体验套餐
                btnExpansion.setVisibility(View.GONE);
                tvExpirationTime.setText("体验到期时间:" + item.getExpiresTime());
                alreadyExpireDay = 3;
            } else {
                // 会员套餐
                tvExpirationTime.setText("到期时间:" + item.getExpiresTime());
                btnExpansion.setVisibility(View.VISIBLE);
            }
            // Zero or fewer days left means expired; otherwise a value within the window means
            // expiring soon. For example, 5 days warns for a member package but not for a trial,
            // since 5 > 3.
            if (item.getExpiresDay() <= 0) {
                tvVolumeHint2.setVisibility(View.VISIBLE);
                tvVolumeHint2.setText("会员/体验会员已到期，请续费");
            } else if (item.getExpiresDay() <= alreadyExpireDay) {
                tvVolumeHint2.setVisibility(View.VISIBLE);
                tvVolumeHint2.setText("会员/体验会员即将到期，请及时续费");
            } else {
                tvVolumeHint2.setVisibility(View.GONE);
            }
        }
        // 实现点击跳转购买页面
        btnBuy.setOnClickListener(new View.OnClickListener() {
            // The item is stored in this field through newBuilder, so each listener keeps the
            // CMTeamInfo from the bind that created it.
            private CMTeamInfo teamInfo;

            @Override
            public void onClick(View v) {
                // 跳转套餐
                CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_TEAM_RENEW);
                // Opens the renew page with the team id as its "id" parameter. btnExpansion below
                // builds the same page and parameter.
                pagerParam.addParam("id", teamInfo.getTeamId());
                CMCordovaActivity.start(fragment, pagerParam);
            }

            public View.OnClickListener newBuilder(CMTeamInfo teamInfo) {
                this.teamInfo = teamInfo;
                return this;
            }
        }.newBuilder(item));
        // 实现点击跳转续费页面
        btnExpansion.setOnClickListener(new View.OnClickListener() {
            private CMTeamInfo teamInfo;

            @Override
            public void onClick(View v) {
                // 跳转续费页面
                CordovaPagerParam pagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_TEAM_RENEW);
                pagerParam.addParam("id", teamInfo.getTeamId());
                CMCordovaActivity.start(fragment, pagerParam);
            }

            public View.OnClickListener newBuilder(CMTeamInfo teamInfo) {
                this.teamInfo = teamInfo;
                return this;
            }
        }.newBuilder(item));
        // 实现点击修改组织名称
        ibNameEdit.setOnClickListener(new View.OnClickListener() {
            private CMTeamInfo teamInfo;

            @Override
            public void onClick(View v) {
                updateTeamName(teamInfo.getTeamId());
            }

            public View.OnClickListener newBuilder(CMTeamInfo teamInfo) {
                this.teamInfo = teamInfo;
                return this;
            }
        }.newBuilder(item));
    }

    /**
     * Shows a rename dialog with a title and an input hint but no preset text. teamId reaches the
     * listener through newBuilder.
     */
    private void updateTeamName(int teamId) {
        CMCustomDialog.show(fragment,
                "修改组织名称",
                null,
                "请输入组织名称",
                new CMCustomDialog.OnDialogClickListener() {
                    private int teamId;

                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        // The dialog is dismissed before the request is sent, so after a failed
                        // rename the user must open the dialog again to retry. The entered text is
                        // read from the dismissed dialog and sent without any check here.
                        dialogFragment.dismissAllowingStateLoss();
                        CMApiManager.updateTeamName(fragment, teamId, dialogFragment.getEditTextContent(), new NYResponseListener() {
                            @Override
                            public void onSuccess(int id, BaseResponseModel responseModel) {
                                // On success a MINE_REFRESH event is posted on the default
                                // EventBus so that subscribers can reload the team data.
                                ToastUtils.show("修改成功");
                                // 发送消息刷新
                                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
                            }

                            @Override
                            public void onFail(int id, String code, String msgError, BaseResponseModel responseModel) {
                                // On failure only the server's msgError is shown; the code
                                // argument is not inspected.
                                ToastUtils.show(msgError);
                            }
                        });
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {

                    }

                    public CMCustomDialog.OnDialogClickListener newBuilder(int teamId) {
                        this.teamId = teamId;
                        return this;
                    }
                }.newBuilder(teamId));
    }
}
