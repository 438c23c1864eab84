/*
 * Lets the user edit basic profile data: the avatar, the nickname and, through the separate
 * change-phone steps, the phone number. initView fills the rows from the cached user info in
 * CMUserInfoConfig. A new avatar comes back from the upload dialog as a URL that is shown at once
 * and then saved to the server. A new nickname is shown only after the server accepts it. Each
 * successful save posts a mine-refresh event on EventBus so that subscribers can reload user data.
 */
package com.dalrora.commoditymanager.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.common.CMImageUploadDialogFragment;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 编辑基本资料
 */
public class CMMineInfoFragment extends BaseActivityFragment {

    public static void start(Fragment fragment) {
        ActivityFragmentLaunchHelp.open(fragment, CMMineInfoFragment.class);
    }

    @BindView(R.id.ivAvatar)
    AppCompatImageView ivAvatar;
    @BindView(R.id.tvNickname)
    TextView tvNickname;
    @BindView(R.id.tvPhoneNO)
    TextView tvPhoneNO;

    @Override
    protected int getLayoutId() {
        return R.layout.cm_fra_mine_info;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("修改资料");

        CMUserInfo userInfo = CMUserInfoConfig.getUserinfo();
        tvNickname.setText(userInfo.getNickName());
        // The phone number is shown through blurString, as on the change-phone pages.
        tvPhoneNO.setText(StringUtils.blurString(userInfo.getPhoneNumber()));
        setAvatar(userInfo.getImageSrc());
    }

    @OnClick({R.id.rlAvatar, R.id.rlNickname, R.id.rlChangePhone})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAvatar:
                CMImageUploadDialogFragment.showDialog(this, new CMImageUploadDialogFragment.CMAvatarUploadListener() {
                    @Override
                    public void onAvatarUpload(String url) {
                        // The upload dialog hands back the uploaded image URL, and saving it to
                        // the profile is a separate request.
                        updateAvatarUrl(url);
                    }
                });
                break;
            case R.id.rlNickname:

                // The dialog is prefilled with the cached nickname. Whatever is in the field on
                // confirm is sent with no local check, even an unchanged or empty name.
                CMCustomDialog.show(this, "修改昵称", null, "请输入昵称", CMUserInfoConfig.getUserinfo().getNickName(), new CMCustomDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive(CMCustomDialog dialogFragment) {
                        // The dialog closes before the request is sent, so after a failed save
                        // only the error toast remains.
                        dialogFragment.dismissAllowingStateLoss();

                        updateUserNickname(dialogFragment.getEditTextContent());
                    }

                    @Override
                    public void onNegative(CMCustomDialog dialogFragment) {
                    }
                });

                break;
            case R.id.rlChangePhone:
                CMChangeMobilePhone1Fragment.start(this);
                break;
        }
    }

    private void updateAvatarUrl(final String avatarUrl) {
        // The new avatar appears before the server answers. If the save fails, a toast shows the
        // error and the new image stays in view.
        setAvatar(avatarUrl);
        CMApiManager.updateAvatarUrl(this, avatarUrl, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                ToastUtils.show("头像修改成功");
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
            }
        });
    }

    private void updateUserNickname(final String name) {
        CMApiManager.updateUserNickname(this, name, new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                ToastUtils.show("昵称修改成功");
                // The label changes only after success, and it uses the name captured when the
                // request was sent.
                tvNickname.setText(name);
                EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                ToastUtils.show(error);
            }
        });
    }

    private void setAvatar(String avatarUrl) {
        // Loads the URL into the avatar view with corners rounded to the sw_20sp dimension in
        // pixels. ic_avatar is shown while loading and when the URL is null or fails to load.
        Glide.with(getContext())
                .load(avatarUrl)
                .transform(new RoundedCorners(ResourceUtils.getDimensionPixelSize(getContext(), R.dimen.sw_20sp)))
                .placeholder(R.drawable.ic_avatar)
                .error(R.drawable.ic_avatar)
                .into(ivAvatar);
    }

}
