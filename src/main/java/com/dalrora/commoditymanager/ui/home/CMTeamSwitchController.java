/*
 * Runs a drop-down panel for switching between organisations. The constructor binds the panel's
 * views and hides it. setData fills the list and adds a create entry at the end, and show and
 * dismiss open and close the panel while swapping the arrow icon on the title text. Tapping a
 * normal row marks it selected in the adapter and passes that item to the registered
 * OnTeamSwitchListener. Tapping the create row opens a name dialog that calls createTeam and, on
 * success, posts a home-refresh event on EventBus.
 */
package com.dalrora.commoditymanager.ui.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMTeamInfo;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.home.adapter.CMTeamSwitchAdapter;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.library.app.BaseActivity;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换组织
 */

public class CMTeamSwitchController {

    private BaseActivity activity;
    private View contentView;
    private OnTeamSwitchListener switchListener;
    private CMTeamSwitchAdapter adapter;
    private TextView tvTeamName;

    @BindView(R.id.rvTeam)
    RecyclerView rvTeam;

    // 隐藏或显示
    private boolean isShowing;

    /**
     * Index of the first entry whose choose flag is set, found in setData. It is not reset between
     * calls, so a list with no flagged entry keeps the earlier index (0 before any call).
     */
    private int selected;

    public CMTeamSwitchController(BaseActivity activity, View contentView, TextView tvTeamName) {
        this.activity = activity;
        this.contentView = contentView;
        this.tvTeamName = tvTeamName;

        // Binding must come first because rvTeam is only assigned here; touching it before this
        // call would throw a NullPointerException.
        ButterKnife.bind(this, contentView);
        setVisibility(View.GONE);

        adapter = new CMTeamSwitchAdapter();
        rvTeam.setAdapter(adapter);
        // With fading off and a zero fade duration, the scrollbar stays visible, which shows the
        // user that the list scrolls.
        rvTeam.setScrollbarFadingEnabled(false);
        rvTeam.setScrollBarFadeDuration(0);

        // 点击
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // The panel closes on every tap, before either branch runs.
                dismiss();
                // 判断是否新建
                CMTeamInfo item = CMTeamSwitchController.this.adapter.getItem(position);
                // The placeholder added by setData reports isNoTeam, so picking it opens the
                // create dialog instead of switching.
                if (item.isNoTeam()) {// 需要新建一个组织
                    addTeam();
                } else {
                    // The check mark moves even when no listener is registered.
                    CMTeamSwitchController.this.adapter.setSelected(position);
                    if (switchListener != null) {
                        // 根据新的teamId 申请信息
                        switchListener.onSwitch(CMTeamSwitchController.this.adapter.getItem(position));
                    }
                }
            }
        });
    }

    /**
     * Null lists are ignored. The caller's list is changed in place: a placeholder
     * CMTeamInfo(true) is added at its end, so a list of 3 teams becomes 4 entries with the create
     * row at index 3.
     */
    public void setData(List<CMTeamInfo> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // 获取已经选择的
            if (list.get(i).isChooseFlag()) {
                selected = i;
                break;
            }
        }
        // The selection is set before setList, so the first bind of the new rows already marks the
        // right one.
        adapter.setSelected(selected);
        // 新增,最后一个是新增按钮
        list.add(new CMTeamInfo(true));
        adapter.setList(list);
    }


    /**
     * Tapping the dimmed mask area around the list closes the panel.
     */
    @OnClick({R.id.viewTeamSwitchMasking})
    public void onClick(View view) {
        if (view.getId() == R.id.viewTeamSwitchMasking) {
            dismiss();
        }
    }

    private void addTeam() {
        CMCustomDialog.show(activity, "添加组织", null, "请输入组织名称", new CMCustomDialog.OnDialogClickListener() {
            @Override
            public void onPositive(CMCustomDialog dialogFragment) {
                // The dialog is closed before the request is sent, so the typed name is read from
                // it after dismissal.
                dialogFragment.dismissAllowingStateLoss();
                // 去添加组织
                CMApiManager.createTeam(activity, dialogFragment.getEditTextContent(), new NYResponseListener() {
                    @Override
                    public void onSuccess(int messageId, BaseResponseModel data) {
                        // The new team is not added to this adapter here; the posted
                        // MESSAGE_TYPE_HOME_REFRESH event is what gets the list reloaded, by
                        // whichever subscriber handles it.
                        ToastUtils.show("添加成功");
                        // 刷新列表
                        EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_HOME_REFRESH));
                    }


                    @Override
                    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                        // The error text from the response is shown as is, and the dialog does not
                        // reopen.
                        ToastUtils.show(error);
                    }
                });
            }

            @Override
            public void onNegative(CMCustomDialog dialogFragment) {

            }
        });
    }

    /**
     * The only place that changes the panel's visibility. Any value other than VISIBLE, such as
     * GONE or INVISIBLE, counts as hidden.
     */
    private void setVisibility(int visibility) {
        isShowing = visibility == View.VISIBLE;
        contentView.setVisibility(visibility);
    }

    public void setSwitchListener(OnTeamSwitchListener switchListener) {
        this.switchListener = switchListener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void show() {
        // The up arrow at the end of the title text marks the panel as open; dismiss puts the down
        // arrow back.
        tvTeamName.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ResourceUtils.getDrawable(activity, R.drawable.ic_up_arrow_gray),
                null);
        setVisibility(View.VISIBLE);
    }

    public void dismiss() {
        tvTeamName.setCompoundDrawablesWithIntrinsicBounds(null,
                null,
                ResourceUtils.getDrawable(activity, R.drawable.ic_down_arrow_gray),
                null);
        setVisibility(View.GONE);
    }

    /**
     * 组织切换
     */
    public interface OnTeamSwitchListener {
        /**
         * Called with the tapped, already-selected team so the caller can load data for it.
         */
        void onSwitch(CMTeamInfo teamInfo);
    }
}
