/*
 * A dialog where the user enters a counted stock quantity for one product and submits it as an
 * inventory check. The static show methods put the product id into the arguments and attach the
 * listener, and initView reads the id back. Every click re-reads the count from etCount, so typing
 * and the plus and minus controls feed the value that OK sends. Cancel calls onNegative and a
 * successful submit calls onPositive. The record button opens the PAGER_TAKE_STOCK Cordova page
 * for the product.
 */
package com.dalrora.commoditymanager.ui.product;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.CMCordovaActivity;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.library.app.BaseDialogFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.utils.NYLog;

import org.apache.cordova.plugin.CordovaPagerEnum;
import org.apache.cordova.plugin.CordovaPagerParam;

public class CMCheckInventoryDialog extends BaseDialogFragment {

    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.etCount)
    EditText etCount;

    private int productId;
    private CMCheckInventoryDialog.OnDialogClickListener onClickListener;

    /**
     * Both show overloads do the same setup and differ only in whether a fragment or an activity
     * hosts the dialog. The id goes through addValues and commitAddValues so that initView can
     * read it from the arguments.
     */
    public static void show(Fragment fragment, int productId, OnDialogClickListener listener) {
        CMCheckInventoryDialog dialog = new CMCheckInventoryDialog();
        dialog.addValues("productId", productId);
        dialog.commitAddValues();
        dialog.setOnClickListener(listener);
        dialog.showAllowingStateLoss(fragment);
    }

    public static void show(FragmentActivity activity, int productId, OnDialogClickListener listener) {
        CMCheckInventoryDialog dialog = new CMCheckInventoryDialog();
        dialog.addValues("productId", productId);
        dialog.commitAddValues();
        dialog.setOnClickListener(listener);
        dialog.showAllowingStateLoss(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_check_inventory;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments, productId keeps its default of 0, and OK and the record button then
        // send that 0.
        if (getArguments() != null) {
            productId = getArguments().getInt("productId");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NYLog.d(" DialogFragment.onCreate() invoked!!");
        super.onCreate(savedInstanceState);

        // setStyle has to run in onCreate, before the dialog window is built, or the frameless
        // custom_dialog style would not take effect.
        setStyle(STYLE_NO_FRAME,R.style.custom_dialog);
    }

    @OnClick({R.id.btnCancel, R.id.btnOk, R.id.btnRecord, R.id.tvCountSubtract, R.id.tvCountAdd})
    public void onClick(View view) {

        // The count is parsed from the text field on every click, even for buttons that ignore it.
        // The field is the only place the value is kept.
        int stock = StringUtils.toInt(etCount.getText().toString());


        switch (view.getId()) {
            case R.id.btnCancel:
                // Cancel dismisses first and then passes this dialog to the listener.
                dismissAllowingStateLoss();
                if (onClickListener != null) {
                    onClickListener.onNegative(this);
                }
                break;
            case R.id.btnOk:
                // OK sends the parsed count for productId and leaves the dialog open. On success,
                // onPositive receives this dialog so the caller decides what follows. On failure,
                // the error text from the response is shown.
                CMApiManager.checkInventory(this, productId, stock, new NYResponseListener() {
                    @Override
                    public void onSuccess(int messageId, BaseResponseModel data) {
                        if(onClickListener != null){
                            onClickListener.onPositive(CMCheckInventoryDialog.this);
                        }
                        ToastUtils.show("盘库成功");
                    }

                    @Override
                    public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                        ToastUtils.show(error);
                    }
                });
                break;
            case R.id.btnRecord:
                CordovaPagerParam cordovaPagerParam = new CordovaPagerParam(CordovaPagerEnum.PAGER_TAKE_STOCK);
                cordovaPagerParam.addParam("id", productId);
                CMCordovaActivity.start(getActivity(), cordovaPagerParam);
                break;
            case R.id.tvCountSubtract:
                // Minus stops at zero. With the field at 0, the return leaves the text unchanged;
                // with the field at 3, it becomes 2.
                if (stock <= 0) {
                    return;
                }
                stock--;
                etCount.setText(String.valueOf(stock));
                break;
            case R.id.tvCountAdd:
                // Plus has no upper limit, so 3 becomes 4.
                stock++;
                etCount.setText(String.valueOf(stock));
                break;
            default:
                break;
        }
    }

    public void setOnClickListener(OnDialogClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public interface OnDialogClickListener {
        void onNegative(CMCheckInventoryDialog dialog);

        void onPositive(CMCheckInventoryDialog dialog);
    }
}
