/*
 * Builds the selectable keyword chips for FlowLayout as TextViews made in code. Selection is shown
 * only through state lists: when a view is marked selected, its text turns white and its
 * background switches to the yellow chip. When the mark is cleared, it returns to dark text on
 * grey. chip makes the rounded background for one colour, and dp converts sizes to pixels.
 */
package com.dalrora.commoditymanager.ui.product.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrora.commoditymanager.view.flowlayout.FlowLayout;
import com.dalrora.commoditymanager.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * 识别出的关键词标签：可多选，选中时黄底白字
 */
public class CMOcrTagAdapter extends TagAdapter<String> {

    private Context context;

    public CMOcrTagAdapter(Context context, List<String> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, String s) {
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The selected entry must come before the empty state set, because an empty set matches
        // every state and the first matching entry wins.
        textView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{Color.WHITE, Color.parseColor("#333333")}));
        textView.setPadding(dp(10), dp(5), dp(10), dp(5));
        StateListDrawable background = new StateListDrawable();
        // Same order rule as the text colours: the selected background first, then the empty-set
        // default.
        background.addState(new int[]{android.R.attr.state_selected}, chip(Color.parseColor("#F7B52C")));
        background.addState(new int[]{}, chip(Color.parseColor("#F2F2F2")));
        textView.setBackground(background);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Right and bottom margins only, so chips sit 8 dp apart with no leading gap.
        params.setMargins(0, 0, dp(8), dp(8));
        textView.setLayoutParams(params);
        return textView;
    }

    private GradientDrawable chip(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(dp(4));
        return drawable;
    }

    private int dp(float value) {
        // The result is truncated toward zero, e.g. 5 dp at density 1.5 gives 7 px, not 7.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
