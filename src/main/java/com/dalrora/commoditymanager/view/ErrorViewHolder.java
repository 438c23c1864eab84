/*
 * Inflates the network-error layout into the given parent, binds its views with ButterKnife and
 * restyles the message text with a default no-network hint. The constructor must finish binding
 * before any setter runs, since the setters use the bound fields. A tap on the retry button
 * reaches onClick, which forwards it to the listener stored by setOnRetryListener. When parent is
 * non-null, View.inflate attaches the layout and returns the parent itself, so getContentView then
 * returns the parent.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.utils.ResourceUtils;

public class ErrorViewHolder {
    @BindView(R.id.errorStateImageView)
    ImageView errorStateImageView;
    @BindView(R.id.errorStateTitleTextView)
    TextView errorStateTitleTextView;
    @BindView(R.id.errorStateContentTextView)
    TextView errorStateContentTextView;

    private View.OnClickListener retryListener;
    private Context context;

    private View contentView;

    public ErrorViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        contentView = View.inflate(context, R.layout.loading_network_error_view, parent);
        ButterKnife.bind(this, contentView);

        // The title is hidden, so only the image, message and button show.
        errorStateTitleTextView.setVisibility(View.GONE);

        errorStateContentTextView.setText("没有网络，请检查网络链接");
        // The dimension is already resolved to pixels, so COMPLEX_UNIT_PX applies it without
        // scaling it again.
        errorStateContentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtils.getDimensionPixelSize(context, R.dimen.sw_15sp));
        errorStateContentTextView.setTextColor(ResourceUtils.getColor(context, R.color.cm_text_light_black));
    }

    @OnClick(R.id.errorStateButton)
    public void onClick(View v) {
        if (v.getId() == R.id.errorStateButton) {
            // With no listener set, a retry tap does nothing.
            if (retryListener != null) {
                retryListener.onClick(v);
            }
        }
    }

    public void setErrorHint(CharSequence message) {
        // A null message keeps the current text, such as the constructor's default hint.
        if (errorStateContentTextView == null || message == null) {
            return;
        }
        errorStateContentTextView.setText(message);
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        retryListener = listener;
    }

    public View getContentView() {
        return contentView;
    }
}
