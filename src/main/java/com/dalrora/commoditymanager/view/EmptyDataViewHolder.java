/*
 * Builds an empty-state view inside a given parent, binds its text views, and forwards taps on the
 * empty-state area to a retry listener.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.ResourceUtils;

public class EmptyDataViewHolder {

    private Context context;
    private View contentView;

    private View.OnClickListener retryListener;

    @BindView(R.id.emptyStateContentTextView)
    TextView emptyStateContentTextView;
    @BindView(R.id.emptyStateTitleTextView)
    TextView emptyStateTitleTextView;

    public EmptyDataViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        // With a non-null parent, View.inflate attaches the layout to that parent and returns the
        // parent, so contentView is then the parent rather than the layout root.
        contentView = View.inflate(context, R.layout.loading_empty_view, parent);
        ButterKnife.bind(this, contentView);

        // The title is hidden and the body gets a two-line default message, sized in raw pixels
        // from the sw_15sp dimension.
        emptyStateTitleTextView.setVisibility(View.GONE);
        emptyStateContentTextView.setText("暂时没有数据，\n" + "尝试点击相机新建物品吧~");
        emptyStateContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ResourceUtils.getDimensionPixelSize(context,R.dimen.sw_15sp));
        emptyStateContentTextView.setTextColor(ResourceUtils.getColor(context,R.color.cm_text_light_black));
    }

    @OnClick(R.id.emptyStateLinearLayout)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.emptyStateLinearLayout:
                // Taps do nothing until setOnRetryListener has supplied a listener.
                if (retryListener != null) {
                    retryListener.onClick(view);
                }
                break;
        }
    }

    public void setEmptyHint(CharSequence emptyHint) {
        // Guarded so that a call does nothing if binding left the view null.
        if (emptyStateContentTextView != null) {
            emptyStateContentTextView.setText(emptyHint);
        }
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnRetryListener(View.OnClickListener retryListener) {
        this.retryListener = retryListener;
    }
}
