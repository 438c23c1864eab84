/*
 * A full-screen search screen opened for a result. It loads the searchable attributes, offers them
 * in a dropdown popup, suggests matches while the user types, and keeps a history of up to ten
 * keywords. show() packs teamId and isShowTypeSelect into the arguments that initView reads back.
 * initView builds the history tags, the suggestion overlay and the type popup before it requests
 * attributes, because the response handler and the listeners use those views. Choosing a keyword
 * by keyboard search, history tag or suggestion row ends in searchForKeyword, which finishes the
 * host activity with RESULT_OK and the keyword plus the chosen type, if any.
 */
package com.dalrora.commoditymanager.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMAppDataConfig;
import com.dalrora.commoditymanager.model.CMProductAttributeInfo;
import com.dalrora.commoditymanager.model.CMSearchThinkItemInfo;
import com.dalrora.commoditymanager.model.CMSearchTypeInfo;
import com.dalrora.commoditymanager.model.response.CMProductAttributeResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductSearchBOResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.home.adapter.CMSearchContentSelectAdapter;
import com.dalrora.commoditymanager.ui.home.adapter.CMSearchHistoryAdapter;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.view.ClearEditText;
import com.dalrora.commoditymanager.view.flowlayout.FlowLayout;
import com.dalrora.commoditymanager.view.flowlayout.TagFlowLayout;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.HttpErrorCodeParseHelps;
import com.dalrora.library.net.NYResponseListener;

import java.util.ArrayList;
import java.util.List;

public class CMHomeSearchFragment extends BaseActivityFragment {
    /**
     * Request code under which show() opens this screen for a result.
     */
    public static final int REQUEST_CODE_HOME_SEARCH = 101;

    @BindView(R.id.etSearch)
    ClearEditText etSearch;
    @BindView(R.id.llTop)
    View llTop;
    @BindView(R.id.tvSearchType)
    TextView tvSearchType;
    @BindView(R.id.ivSearchSelect)
    ImageView ivSearchSelect;
    @BindView(R.id.tagSearchHistory)
    TagFlowLayout tagSearchHistory;
    @BindView(R.id.flSearchContent)
    FrameLayout flSearchContent;
    @BindView(R.id.rvSearchContent)
    RecyclerView rvSearchContent;

    private CMSearchContentSelectAdapter searchContentSelectAdapter;

    /**
     * Created once in initView and reused for every opening of the dropdown; onDestroyView
     * dismisses it.
     */
    private CMSearchTypeSelectPopupView searchTypeSelectPopupView;
    private CMSearchHistoryAdapter historyAdapter;

    /**
     * Null until getProductAttributes succeeds. Tapping the type selector before then only shows a
     * toast, because showSearchTypesUI rejects a null list.
     */
    private List<CMSearchTypeInfo> searchTypeInfos;
    /**
     * Null until the user picks a type. While it is null, suggestion requests send 0 for both id
     * and type.
     */
    private CMSearchTypeInfo selectedSearchType;
    private int teamId;
    private boolean isShowTypeSelect;
    /**
     * The bundle keys here must match the ones initView reads; a missing key there falls back to 0
     * or false.
     */
    public static void show(FragmentActivity activity, int teamId, boolean isShowTypeSelect) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isShowTypeSelect", isShowTypeSelect);
        bundle.putInt("teamId", teamId);
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_HOME_SEARCH,activity, CMHomeSearchFragment.class, bundle);
    }
    /**
     * Opens with focus on the search field instead of opening the type popup on load.
     */
    public static void show(FragmentActivity activity, int teamId) {
        show(activity, teamId, false);
    }
    /**
     * Layout of the host activity; the fragment's own layout comes from getLayoutId.
     */
    @Override
    public int inflateActivityContentView() {
        return R.layout.ny_comm_ui_fra_container_no_toolbar;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cm_dia_home_search;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without arguments, teamId stays 0 and the type popup is not opened on load.
        if (getArguments() != null){
            teamId = getArguments().getInt("teamId");
            isShowTypeSelect = getArguments().getBoolean("isShowTypeSelect");
        }
        // Dark status bar icons, with the status bar space taken by the viewStatusBar view of the
        // layout.
        ImmersionBar.with(this)
                .statusBarView(R.id.viewStatusBar)
                .statusBarDarkFont(true)
                .init();
        // These three must run before getProductAttributes, whose callback can open the popup
        // built here.
        initHistoryUI();
        initSearchContentUI();
        initSearchTypeSelectPopupView();
        // Focus goes to the search field only when no type popup will be shown on load.
        if (!isShowTypeSelect){
            etSearch.requestFocus();
        }
        getProductAttributes();
    }

    /**
     * Builds the type list from the response: field config entries first, then param config
     * entries, each copied into a CMSearchTypeInfo with id, type and name. A null list is skipped,
     * so two null lists give an empty list. With isShowTypeSelect set, that empty list ends in the
     * empty-list toast of showSearchTypesUI.
     */
    private void getProductAttributes() {
        CMApiManager.getProductAttributes(this, new NYResponseListener(){
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                CMProductAttributeResponseModel responseModel = (CMProductAttributeResponseModel) data;
                List<CMSearchTypeInfo> list = new ArrayList<>();
                if (responseModel.getData().getFieldConfigList() != null){
                    for (CMProductAttributeInfo attributeInfo : responseModel.getData().getFieldConfigList()) {
                        CMSearchTypeInfo typeInfo = new CMSearchTypeInfo();
                        typeInfo.setId(attributeInfo.getId());
                        typeInfo.setType(attributeInfo.getType());
                        typeInfo.setName(attributeInfo.getName());
                        list.add(typeInfo);
                    }
                }
                if (responseModel.getData().getParamConfigList() != null){
                    for (CMProductAttributeInfo attributeInfo : responseModel.getData().getParamConfigList()) {
                        CMSearchTypeInfo typeInfo = new CMSearchTypeInfo();
                        typeInfo.setId(attributeInfo.getId());
                        typeInfo.setType(attributeInfo.getType());
                        typeInfo.setName(attributeInfo.getName());
                        list.add(typeInfo);
                    }
                }
                searchTypeInfos = list;
                if (isShowTypeSelect){
                    showSearchTypesUI(list);
                }
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                // On failure searchTypeInfos keeps its old value, which is null on the first load.
                ToastUtils.show(error);
            }
        });
    }

    /**
     * A null or empty list shows a toast and opens nothing. On a pick, the type is stored and its
     * name shown; the popup dismisses itself after reporting.
     */
    private void showSearchTypesUI(List<CMSearchTypeInfo> list) {
        if (list == null || list.isEmpty()){
            ToastUtils.show("暂无分类信息");
            return;
        }
        searchTypeSelectPopupView.show(list, new CMSearchTypeSelectPopupView.OnSearchTypeSelectListener() {
            @Override
            public void onSearchTypeSelect(CMSearchTypeInfo searchTypeInfo) {
                selectedSearchType = searchTypeInfo;
                tvSearchType.setText(searchTypeInfo.getName());
            }
        });
    }

    /**
     * btnCancel finishes without a result. llSearchType toggles the type popup. ibDelete saves an
     * empty history and empties the tags on screen.
     */
    @OnClick({R.id.btnCancel, R.id.llSearchType, R.id.ibDelete})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            finishActivity();
        } else if (id == R.id.llSearchType) {
            if (searchTypeSelectPopupView.isShow()){
                searchTypeSelectPopupView.dismiss();
            }else {
                showSearchTypesUI(searchTypeInfos);
            }
        } else if (id == R.id.ibDelete) {
            CMAppDataConfig.saveSearchHistory(new ArrayList<String>());
            historyAdapter.clearData();
        }
    }

    /**
     * Shows the stored history as tags. A tap searches that keyword directly without writing the
     * history, since the keyword is already in it.
     */
    private void initHistoryUI(){
        ArrayList<String> list = CMAppDataConfig.getSearchHistory();
        if (list == null){
            list = new ArrayList<>();
        }
        historyAdapter = new CMSearchHistoryAdapter(getContext(), list);
        tagSearchHistory.setAdapter(historyAdapter);
        tagSearchHistory.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                searchForKeyword(historyAdapter.getItem(position));
                return false;
            }
        });
    }

    /**
     * The suggestion overlay starts hidden and is shown only by a successful suggestion request.
     * Picking a row records it in history, returns it as the result, and hides and empties the
     * overlay. A click on the frame itself hides the overlay but keeps its rows.
     */
    private void initSearchContentUI(){
        flSearchContent.setVisibility(View.GONE);
        searchContentSelectAdapter = new CMSearchContentSelectAdapter();
        rvSearchContent.setAdapter(searchContentSelectAdapter);
        searchContentSelectAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                CMSearchThinkItemInfo itemInfo = searchContentSelectAdapter.getItem(position);
                addSearchStringToHistory(itemInfo.getName());
                searchForKeyword(itemInfo.getName());
                flSearchContent.setVisibility(View.GONE);
                searchContentSelectAdapter.setList(null);
            }
        });
        initSearchListener();
        flSearchContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flSearchContent.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Every text change requests suggestions for the whole current text. The keyboard search
     * action saves only a non-empty keyword to history, but it returns the keyword even when it is
     * empty, so an empty search still finishes the screen. Returning false leaves the action
     * unconsumed.
     */
    private void initSearchListener(){
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                getSearchThink(s.toString());
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String searchKeyword = etSearch.getText().toString();
                    if (!TextUtils.isEmpty(searchKeyword)){
                        addSearchStringToHistory(searchKeyword);
                    }
                    searchForKeyword(etSearch.getText().toString());
                }
                return false;
            }
        });
    }

    /**
     * The popup is anchored under llTop, and click-through lets touches outside it reach the views
     * below. The callbacks turn the arrow to 180 degrees on show and back to 0 on dismiss, each
     * over 300 ms.
     */
    private void initSearchTypeSelectPopupView() {
        searchTypeSelectPopupView = (CMSearchTypeSelectPopupView) new XPopup.Builder(getContext())
                .atView(llTop)
                .isClickThrough(true)
                .autoOpenSoftInput(true)
                .hasStatusBar(false)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void beforeShow(BasePopupView popupView) {
                        super.beforeShow(popupView);
                        ivSearchSelect.animate().setDuration(300).rotation(180).start();
                    }

                    @Override
                    public void beforeDismiss(BasePopupView popupView) {
                        super.beforeDismiss(popupView);
                        ivSearchSelect.animate().setDuration(300).rotation(0).start();
                    }
                })
                .asCustom(new CMSearchTypeSelectPopupView(getContext()));
    }

    /**
     * Appends only new keywords and keeps at most ten. With ten stored, adding "pen" drops the
     * oldest entry at index 0 and appends "pen", so the size stays 10. A keyword already present,
     * compared exactly, saves nothing and leaves the order unchanged.
     */
    private void addSearchStringToHistory(String searchText){
        ArrayList<String> list = CMAppDataConfig.getSearchHistory();
        if (list == null){
            list = new ArrayList<>();
        }
        boolean isInHistory = false;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).equals(searchText))
                isInHistory = true;
        }
        if (!isInHistory){
            if (list.size() < 10){
                list.add(searchText);
            }else {
                list.remove(0);
                list.add(searchText);
            }
            CMAppDataConfig.saveSearchHistory(list);
        }
    }

    /**
     * Called on every text change. Empty text hides and clears the overlay at once, with no
     * request. Otherwise the request carries the text, the selected type's id and type (0 and 0
     * when none is chosen) and teamId. Success shows the overlay and hands the rows and the text
     * to the adapter. Failure hides the overlay only when the status is the empty-data code; any
     * other failure leaves the overlay as it was.
     */
    private void getSearchThink(CharSequence name) {
        if (TextUtils.isEmpty(name)) {
            flSearchContent.setVisibility(View.GONE);
            searchContentSelectAdapter.setList(null);
            return;
        }
        CMApiManager.getSearchThink(this, name.toString(),
                selectedSearchType == null ? 0 : selectedSearchType.getId(),
                selectedSearchType == null ? 0 : selectedSearchType.getType(),
                teamId,
                new NYResponseListener() {
            @Override
            public void onSuccess(int messageId, BaseResponseModel data) {
                // The field was cleared meanwhile, which hid the overlay: it stays hidden.
                if (TextUtils.isEmpty(etSearch.getText())) {
                    return;
                }
                CMProductSearchBOResponseModel responseModel = (CMProductSearchBOResponseModel) data;
                flSearchContent.setVisibility(View.VISIBLE);
                searchContentSelectAdapter.setList(responseModel.getData(),name.toString());
            }

            @Override
            public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                if (String.valueOf(HttpErrorCodeParseHelps.ERROR_EMPTY_DATA).equals(statusCode)) {
                    flSearchContent.setVisibility(View.GONE);
                    searchContentSelectAdapter.setList(null);
                }
            }
        });
    }

    /**
     * Puts the selected type (null when none was picked) and the keyword into the result, then
     * finishes with RESULT_OK.
     */
    private void searchForKeyword(String searchKeyword){
        Intent intent = new Intent();
        if (selectedSearchType != null){
            intent.putExtra("selectedSearchType",selectedSearchType);
        }
        intent.putExtra("selectedSearchType",selectedSearchType);
        intent.putExtra("searchKeyword", searchKeyword);
        finishActivity(Activity.RESULT_OK, intent);
    }

    /**
     * Dismisses the type popup before the base class tears down the view.
     */
    @Override
    public void onDestroyView() {
        searchTypeSelectPopupView.dismiss();
        super.onDestroyView();
    }
}
