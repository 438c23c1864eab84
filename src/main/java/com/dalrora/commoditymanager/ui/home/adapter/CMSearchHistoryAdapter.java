/*
 * Builds each search-history tag for FlowLayout as a TextView styled entirely in code, with no
 * layout file. getView turns one history word into a grey rounded single-line chip, and dp
 * converts every size from density-independent pixels for the current screen. clearData empties
 * the backing list in place and then calls notifyDataChanged so the shown tags follow the empty
 * list.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrora.commoditymanager.view.flowlayout.FlowLayout;
import com.dalrora.commoditymanager.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 搜索历史标签：灰底圆角的单行文字
 */
public class CMSearchHistoryAdapter extends TagAdapter<String> {

    /**
     * Used both to create each TextView and to read the display metrics in dp.
     */
    private Context context;

    public CMSearchHistoryAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setSingleLine(true);
        // A long entry is cut to one line ending in an ellipsis once it reaches the 200 dp width
        // cap.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxWidth(dp(200));
        textView.setPadding(dp(12), dp(5), dp(12), dp(5));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#F2F2F2"));
        background.setCornerRadius(dp(14));
        textView.setBackground(background);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only right and bottom margins are set, so there is no gap before the first tag in a row
        // or above the first row.
        params.setMargins(0, 0, dp(10), dp(10));
        textView.setLayoutParams(params);
        return textView;
    }

    /**
     * Empties the list given to the constructor and removes the tags.
     */
    public void clearData() {
        // A null list is skipped, but notifyDataChanged still runs.
        if (getTagData() != null) {
            getTagData().clear();
        }
        notifyDataChanged();
    }

    private int dp(float value) {
        // applyDimension multiplies by the screen density and the cast truncates, e.g. 5 dp at
        // density 2.75 is 13.75, giving 13 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
