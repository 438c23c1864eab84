/*
 * Lists search suggestions and colours each character of a suggestion's name by whether that
 * character occurs in the user's current input. setList stores the input before the rows are set,
 * so every bind that follows uses the new query.
 */
package com.dalrora.commoditymanager.ui.home.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMSearchThinkItemInfo;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.RxTextTool;

import java.util.Collection;

/**
 * 搜索的内容选择
 */

public class CMSearchContentSelectAdapter extends BaseQuickAdapter<CMSearchThinkItemInfo, BaseViewHolder> {

    /**
     * Query text used for highlighting; it is replaced only through setList.
     */
    private String inputContent;

    public CMSearchContentSelectAdapter() {
        super(R.layout.cm_item_search_content_select);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, CMSearchThinkItemInfo searchContentItemInfo) {
        TextView tvName = baseViewHolder.findView(R.id.tvName);
        // 设置内容
        if (TextUtils.isEmpty(inputContent) || TextUtils.isEmpty(searchContentItemInfo.getName())) {
            tvName.setText(searchContentItemInfo.getName());
        } else {
            RxTextTool.Builder strBuilder = RxTextTool.getBuilder("");
            String name = searchContentItemInfo.getName();
            // Each character of the name is checked against each character of the input, not as a
            // substring. For example, the name "apple" with the input "pe" gives a black, p red, p
            // red, l black, e red.
            for (char text : name.toCharArray()) {
                boolean isAdd = false;
                for (char inputChar : inputContent.toCharArray()) {
                    if (text == inputChar) {
                        strBuilder.append(String.valueOf(text)).setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_red_FC542C));
                        isAdd = true;
                        break;
                    }
                }
                if (!isAdd) {
                    strBuilder.append(String.valueOf(text)).setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_black));
                }
            }
            strBuilder.into(tvName);
        }
    }

    /**
     * The input must be stored before super.setList, because setting the list triggers the binds
     * that read it.
     */
    public void setList(Collection<? extends CMSearchThinkItemInfo> list, String inputContent) {
        this.inputContent = inputContent;
        super.setList(list);
    }
}
