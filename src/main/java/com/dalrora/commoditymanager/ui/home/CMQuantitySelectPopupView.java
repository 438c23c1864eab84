package com.dalrora.commoditymanager.ui.home;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import com.lxj.xpopup.core.BasePopupView;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.ui.base.BasePartShadowPopupView;
import com.dalrora.commoditymanager.utils.ToastUtils;

/**
 * Popup for a quantity range. OK reports the start and end values and then dismisses, unless a
 * value is no int.
 */
public class CMQuantitySelectPopupView extends BasePartShadowPopupView {
    @BindView(R.id.etStartQuantity)
    EditText etStartQuantity;
    @BindView(R.id.etEndQuantity)
    EditText etEndQuantity;

    private OnQuantitySelectListener selectListener;
    private FragmentActivity activity;
    public CMQuantitySelectPopupView(FragmentActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.cm_popupview_quantity_select;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
    }

    @OnClick({R.id.btnOk})
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            if (selectListener != null){
                String startQuantity = etStartQuantity.getText().toString();
                String endQuantity = etEndQuantity.getText().toString();
                // An empty field is reported as 0. Text that is no int (too many digits) is refused
                // and the popup stays open.
                try {
                    selectListener.onQuantitySelect(TextUtils.isEmpty(startQuantity) ? 0 : Integer.parseInt(startQuantity) ,
                            TextUtils.isEmpty(endQuantity) ? 0 : Integer.parseInt(endQuantity));
                } catch (NumberFormatException e) {
                    ToastUtils.show("请输入正确的数量");
                    return;
                }
            }
            // Dismisses even when no listener is set.
            dismiss();
        }
    }

    /**
     * Replaces any earlier listener.
     */
    public BasePopupView show(OnQuantitySelectListener selectListener){
        this.selectListener = selectListener;
        return super.show();
    }
    public interface OnQuantitySelectListener{
        void onQuantitySelect(int start, int end);
    }
}
