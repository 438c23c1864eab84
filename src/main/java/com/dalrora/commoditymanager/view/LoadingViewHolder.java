/*
 * Inflates the loading layout into a parent, binds its text view, and lets callers replace the
 * loading message. setLoadingHint depends on the constructor's binding and, unlike
 * ErrorViewHolder, passes null straight to setText.
 */
package com.dalrora.commoditymanager.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalrora.commoditymanager.R;

public class LoadingViewHolder {
    @BindView(R.id.tvLoading)
    TextView tvLoading;
    private Context context;

    private View contentView;

    public LoadingViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        contentView = View.inflate(context, R.layout.loading_view, parent);
        ButterKnife.bind(this, contentView);
    }

    public View getContentView() {
        return contentView;
    }

    public void setLoadingHint(CharSequence message) {
        tvLoading.setText(message);
    }
}
