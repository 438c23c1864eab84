/*
 * Binds a product edit form shown as a list of rows, with one layout per attribute type, and keeps
 * a shared CMProductEditModel in step with what the user types or picks. The name, count, price,
 * category, supplier and folder rows read their starting values from the model and write edits
 * back to it through text watchers and spinner listeners. The custom-attribute rows write into
 * their own CMProductAttributeInfo item instead. Spinner rows need their option lists, passed in
 * through the set methods; until a list arrives the row returns early, and each set method calls
 * notifyDataSetChanged so the rows bind again once the data is there.
 */
package com.dalrora.commoditymanager.ui.product.adapter;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMAttributeSelectInfo;
import com.dalrora.commoditymanager.model.CMCategoryInfo;
import com.dalrora.commoditymanager.model.CMFolderInfo;
import com.dalrora.commoditymanager.model.CMPriceUnitInfo;
import com.dalrora.commoditymanager.model.CMProductAttributeInfo;
import com.dalrora.commoditymanager.model.CMProductEditModel;
import com.dalrora.commoditymanager.model.CMSupplierInfo;
import com.dalrora.commoditymanager.ui.product.CMAttributeSelectSpinnerTextFormatter;
import com.dalrora.commoditymanager.ui.product.CMCategorySpinnerTextFormatter;
import com.dalrora.commoditymanager.ui.product.CMFolderSpinnerTextFormatter;
import com.dalrora.commoditymanager.ui.product.CMPriceUnitSpinnerTextFormatter;
import com.dalrora.commoditymanager.ui.product.CMSupplierSpinnerTextFormatter;
import com.dalrora.commoditymanager.utils.MYTextWatcher;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.view.nicespinner.NiceSpinner;
import com.dalrora.commoditymanager.view.nicespinner.OnSpinnerItemSelectedListener;

import java.util.ArrayList;

public class CMProductAttributesAdapter extends BaseMultiItemQuickAdapter<CMProductAttributeInfo, BaseViewHolder> {

    /**
     * Set by setCategoryInfos and setSupplierInfos. While true, a new product gets the first
     * category or supplier preselected on the next bind, after which convert sets the flag back to
     * false so later binds keep the current choice.
     */
    private boolean isAutomaticCategory;
    private boolean isAutomaticSupplier;
    /**
     * When true the product already exists, so stored category, supplier and select-attribute
     * values are looked up and reselected on bind rather than replaced by defaults.
     */
    private boolean isUpdate;

    /**
     * Held by reference and shared with the caller; every row except the custom attributes writes
     * its edits into it.
     */
    private CMProductEditModel editModel;

    /**
     * Option lists for the four spinner rows; each stays null until its setter is called, and
     * convert skips that spinner's setup while it is null.
     */
    private ArrayList<CMPriceUnitInfo> priceUnitInfos;
    private ArrayList<CMFolderInfo> folderInfos;
    private ArrayList<CMCategoryInfo> categoryInfos;
    private ArrayList<CMSupplierInfo> supplierInfos;

    /**
     * Maps each item type to its row layout; the rows themselves come from the adapter's data
     * list.
     */
    public CMProductAttributesAdapter(boolean isUpdate, CMProductEditModel editModel) {
        this.isUpdate = isUpdate;
        this.editModel = editModel;
        addItemType(CMProductAttributeInfo.ITEM_TYPE_FOLDER,R.layout.cm_item_product_folder);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_NAME,R.layout.cm_item_product_name);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_COUNT,R.layout.cm_item_product_count);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_PRICE,R.layout.cm_item_product_unit_price);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_CATEGORY,R.layout.cm_item_product_classify);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_SUPPLIER,R.layout.cm_item_product_supplier);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_PARAM,R.layout.cm_item_product_attribute);
        addItemType(CMProductAttributeInfo.ITEM_TYPE_PARAM_SELECT,R.layout.cm_item_product_attributeselect);

        // The registered views raise the adapter's child-click callback, so the host handles taps
        // on the price-unit, category and supplier spinners and the add buttons.
        addChildClickViewIds(R.id.spinnerUnitPrice);
        addChildClickViewIds(R.id.btnClassifyAdd,R.id.spinnerCategory);
        addChildClickViewIds(R.id.btnSupplierAdd,R.id.spinnerSupplier);
    }

    @Override
    protected void convert(BaseViewHolder holder, CMProductAttributeInfo item) {
        if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_NAME) {
            EditText etProductName = holder.findView(R.id.etProductName);
            // An empty model name clears the field, so a recycled row does not keep the previous
            // row's text.
            if (!TextUtils.isEmpty(editModel.getName())) {
                etProductName.setText(editModel.getName());
            } else {
                etProductName.setText(null);
            }

            // Empty text is ignored, so clearing the field leaves the last non-empty name in the
            // model rather than an empty one.
            etProductName.addTextChangedListener(new MYTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        editModel.setName(s.toString());
                    }
                }
            });
        } else if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_COUNT) {
            EditText etProductCount = holder.findView(R.id.etProductCount);
            // A count of zero or below is shown as "0".
            if (editModel.getNum() > 0) {
                etProductCount.setText(String.valueOf(editModel.getNum()));
            } else {
                etProductCount.setText("0");
            }
            etProductCount.addTextChangedListener(new MYTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        // The text is parsed as a whole number; deleting all digits leaves the
                        // model's count unchanged.
                        editModel.setNum(Integer.parseInt(s.toString()));
                    }
                }
            });

            View tvCountSubtract = holder.findView(R.id.tvCountSubtract);
            tvCountSubtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Decrements only above zero, so this button never takes the count below 0.
                    // notifyDataSetChanged rebinds the rows so the count field shows the new
                    // value, e.g. 3 becomes 2.
                    int count = editModel.getNum();
                    if (count > 0) {
                        editModel.setNum(--count);
                        notifyDataSetChanged();
                    }
                }
            });
            View tvCountAdd = holder.findView(R.id.tvCountAdd);
            tvCountAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Increments with no upper bound and rebinds the rows the same way, e.g. 0
                    // becomes 1.
                    int count = editModel.getNum();
                    editModel.setNum(++count);
                    notifyDataSetChanged();
                }
            });

            EditText etProductCountUnit = holder.findView(R.id.etProductCountUnit);
            if (!TextUtils.isEmpty(editModel.getUnit())) {
                etProductCountUnit.setText(editModel.getUnit());
            } else {
                etProductCountUnit.setText(null);
            }
            etProductCountUnit.addTextChangedListener(new MYTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        editModel.setUnit(s.toString());
                    }
                }
            });
        }else if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_PRICE) {

            EditText etProductUnitPrice = holder.findView(R.id.etProductUnitPrice);
            if(!TextUtils.isEmpty(editModel.getPrice()) && (StringUtils.toDouble(editModel.getPrice()) > 0)) {
                etProductUnitPrice.setText(editModel.getPrice());
            } else {
                etProductUnitPrice.setText(null);
            }
            etProductUnitPrice.addTextChangedListener(new MYTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        editModel.setPrice(s.toString());
                    }
                }
            });
            // Without units the price field is still bound but the spinner is left unset;
            // setPriceUnits binds the row again once the list arrives.
            if (priceUnitInfos == null) {
                return;
            }

            NiceSpinner spinnerUnitPrice = holder.findView(R.id.spinnerUnitPrice);
            spinnerUnitPrice.setAutomatic(true);
            spinnerUnitPrice.setSelectedTextFormatter(new CMPriceUnitSpinnerTextFormatter());
            spinnerUnitPrice.setSpinnerTextFormatter(new CMPriceUnitSpinnerTextFormatter());
            spinnerUnitPrice.attachDataSource(priceUnitInfos);
            // A unit already on the model (a stored product's, or one chosen before this rebind) is
            // reselected by id. Otherwise the unit named "元" is preselected and its id written to
            // the model; if no unit has that name, nothing is selected and priceType is left
            // unchanged.
            if(editModel.getPriceType() > 0) {
                for (int i=0; i< priceUnitInfos.size();++i) {
                        if(priceUnitInfos.get(i).getId() == editModel.getPriceType()) {
                            spinnerUnitPrice.setSelectedIndex(i);
                            break;
                        }
                    }
            } else {
                for (int i=0; i< priceUnitInfos.size();++i) {
                    if("元".equals(priceUnitInfos.get(i).getName())) {
                        spinnerUnitPrice.setSelectedIndex(i);
                        editModel.setPriceType(priceUnitInfos.get(i).getId());
                        break;
                    }
                }
            }
            // Picking a unit stores that unit's id as the model's priceType.
            spinnerUnitPrice.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    CMPriceUnitInfo priceUnitInfo = (CMPriceUnitInfo)parent.getItemAtPosition(position);
                    editModel.setPriceType(priceUnitInfo.getId());
                }
            });
        }else if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_CATEGORY) {

            NiceSpinner spinnerCategory = holder.findView(R.id.spinnerCategory);
            // The automatic flag comes from setCategoryInfos and is read below to decide whether
            // the first category is preselected. That happens once per list; later rebinds of a
            // new product reselect the category on the model.
            spinnerCategory.setAutomatic(isAutomaticCategory);
            if (categoryInfos == null) {
               return;
            }
            spinnerCategory.setSelectedTextFormatter(new CMCategorySpinnerTextFormatter());
            spinnerCategory.setSpinnerTextFormatter(new CMCategorySpinnerTextFormatter());
            spinnerCategory.attachDataSource(categoryInfos);
            // Worked case for a new product with the flag on and categoryId 0: the first test
            // fails and the spinner is automatic, so the model takes the first category's id,
            // index 0 is shown and the flag turns false. On the next bind !isAutomaticCategory is
            // true and categoryId is above 0, so the same category is found by id. For an existing
            // product with a stored id, the id is looked up, and an id missing from the list
            // selects nothing.
            if((isUpdate || !isAutomaticCategory) && (editModel.getCategoryId() > 0)) {
                for (int i=0; i< categoryInfos.size();++i) {
                    if(categoryInfos.get(i).getId() == editModel.getCategoryId()) {
                        spinnerCategory.setSelectedIndex(i);
                        break;
                    }
                }
            } else if(spinnerCategory.isAutomatic()){
                editModel.setCategoryId(categoryInfos.get(0).getId());
                spinnerCategory.setSelectedIndex(0);
                isAutomaticCategory = false;
            }
            spinnerCategory.setAutomatic(true);
            // Any later pick overwrites the model's categoryId with the chosen entry's id.
            spinnerCategory.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    CMCategoryInfo categoryInfo = (CMCategoryInfo)parent.getItemAtPosition(position);
                    editModel.setCategoryId(categoryInfo.getId());
                }
            });
        }else if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_SUPPLIER) {

            NiceSpinner spinnerSupplier = holder.findView(R.id.spinnerSupplier);
            // Same scheme as the category row: the caller's flag decides whether the first
            // supplier is preselected, once per list, then it is forced on.
            spinnerSupplier.setAutomatic(isAutomaticSupplier);
            if (supplierInfos == null) {
                return;
            }
            spinnerSupplier.setSelectedTextFormatter(new CMSupplierSpinnerTextFormatter());
            spinnerSupplier.setSpinnerTextFormatter(new CMSupplierSpinnerTextFormatter());
            spinnerSupplier.attachDataSource(supplierInfos);

            // Works as the category row does. For example, an existing product with supplierId 7
            // reselects the supplier whose id is 7, while a new product with the flag on takes the
            // first supplier and clears the flag.
            if((isUpdate || !isAutomaticSupplier) && (editModel.getSupplierId() > 0)) {
                for (int i=0; i< supplierInfos.size();++i) {
                    if(supplierInfos.get(i).getId() == editModel.getSupplierId()) {
                        spinnerSupplier.setSelectedIndex(i);
                        break;
                    }
                }
            }  else if(spinnerSupplier.isAutomatic()){
                editModel.setSupplierId(supplierInfos.get(0).getId());
                spinnerSupplier.setSelectedIndex(0);
                isAutomaticSupplier = false;
            }
            spinnerSupplier.setAutomatic(true);
            // Later picks write the chosen supplier's id into the model.
            spinnerSupplier.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    CMSupplierInfo supplierInfo = (CMSupplierInfo)parent.getItemAtPosition(position);
                    editModel.setSupplierId(supplierInfo.getId());
                }
            });
        }else if (item.getItemType() == CMProductAttributeInfo.ITEM_TYPE_FOLDER) {
            NiceSpinner spinnerFolder = holder.findView(R.id.etProductFolder);
            spinnerFolder.setAutomatic(true);
            if (folderInfos == null) {
                return;
            }
            spinnerFolder.setSelectedTextFormatter(new CMFolderSpinnerTextFormatter());
            spinnerFolder.setSpinnerTextFormatter(new CMFolderSpinnerTextFormatter());
            spinnerFolder.attachDataSource(folderInfos);


            // The starting folder is the one last picked on any product, kept in preferences under
            // "productFolder" with 0 meaning none; a folder already on the model takes precedence.
            // For example, preference 4 with model folder 0 gives 4, while model folder 9 gives 9.
            int curFolderId = App.getApplication().getPreferenceConfig().getInt("productFolder", 0);
            if(editModel.getFolder() > 0) {
                curFolderId = editModel.getFolder();
            }
            // A nonzero id is written to the model only if it matches a folder in the list; an id
            // not found selects nothing and leaves the model's folder as it was. With no id at
            // all, the first folder is chosen.
            if(curFolderId != 0) {
                for (int i=0; i< folderInfos.size();++i) {
                    if(curFolderId == folderInfos.get(i).getId()) {
                        spinnerFolder.setSelectedIndex(i);
                        editModel.setFolder(curFolderId);
                        break;
                    }
                }
            }  else {
                editModel.setFolder(folderInfos.get(0).getId());
                spinnerFolder.setSelectedIndex(0);
            }
            spinnerFolder.setAutomatic(true);
            spinnerFolder.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    CMFolderInfo folderInfo = (CMFolderInfo)parent.getItemAtPosition(position);
                    editModel.setFolder(folderInfo.getId());
                    // Saving the pick to the preference makes the next new product start in the
                    // same folder.
                    App.getApplication().getPreferenceConfig().setInt("productFolder", folderInfo.getId());
                }
            });
        }else if("select".equals(item.getParamType())) {
            TextView tvProductAttributeName = holder.findView(R.id.tvProductAttributeNameSelect);
            tvProductAttributeName.setText(item.getName()+":");

            NiceSpinner spinnerAttribute = holder.findView(R.id.etProductAttributeValueSelect);
            spinnerAttribute.setSelectedTextFormatter(new CMAttributeSelectSpinnerTextFormatter());
            spinnerAttribute.setSpinnerTextFormatter(new CMAttributeSelectSpinnerTextFormatter());

            // Option data is parsed only when it is longer than ten characters; null or shorter
            // data leaves the spinner without a list, and so does data that fails to parse.
            if(item.getParamData() != null && (item.getParamData().length() > 10)) {
               try {
                   ArrayList<CMAttributeSelectInfo> asList = (ArrayList<CMAttributeSelectInfo>)JSON.parseArray(item.getParamData(),
                            CMAttributeSelectInfo.class);
                   spinnerAttribute.attachDataSource(asList);
                   // Only an existing product's stored value is reselected, by matching paramValue
                   // against each option's value; for a new product this code selects nothing.
                   if(isUpdate && item.getParamValue() != null && (item.getParamValue().length()>0)) {
                       for (int i=0; i< asList.size();++i) {
                           if(item.getParamValue().equals(asList.get(i).getValue())) {
                               spinnerAttribute.setSelectedIndex(i);
                               break;
                           }
                       }
                   }
               }catch (Exception e) {

               }
            }
            // A pick is stored on this row's item, not on the edit model, so the chosen value
            // lives in the adapter's data list.
            spinnerAttribute.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
                @Override
                public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                    CMAttributeSelectInfo attributeSelectInfo = (CMAttributeSelectInfo)parent.getItemAtPosition(position);
                    item.setParamValue(attributeSelectInfo.getValue());
                }
            });
        }else {
            // Free-text attribute row: the label and the input hint are both built from the
            // attribute's name.
            TextView tvProductAttributeName = holder.findView(R.id.tvProductAttributeName);
            EditText etProductAttributeValue = holder.findView(R.id.etProductAttributeValue);
            tvProductAttributeName.setText(item.getName()+":");
            etProductAttributeValue.setHint("请输入"+item.getName());

            // A recycled row still has the watcher of the attribute it was bound to before (kept in
            // the field's tag); it is removed before the text is set, so that attribute keeps its
            // value and only this row's item receives what is typed.
            etProductAttributeValue.removeTextChangedListener((TextWatcher) etProductAttributeValue.getTag());
            if (!TextUtils.isEmpty(item.getParamValue())) {
                etProductAttributeValue.setText(item.getParamValue());
            } else {
                etProductAttributeValue.setText(null);
            }

            // newBuilder hands this row's item to the watcher as a field, and the watcher is kept
            // in the view's tag so the next bind of this view can remove it. Adding it only after
            // setText means the value just shown is not written back.
            TextWatcher watcher = new MYTextWatcher() {
                private CMProductAttributeInfo attributeInfo;

                @Override
                public void afterTextChanged(Editable s) {
                    if (!TextUtils.isEmpty(s)) {
                        attributeInfo.setParamValue(s.toString());
                    }
                }
                private TextWatcher newBuilder(CMProductAttributeInfo attributeInfo) {
                    this.attributeInfo = attributeInfo;
                    return this;
                }
            }.newBuilder(item);
            etProductAttributeValue.setTag(watcher);
            etProductAttributeValue.addTextChangedListener(watcher);
        }
    }

    /**
     * Stores the list and rebinds every row, which lets rows that returned early for lack of data
     * finish their spinner setup.
     */
    public void setPriceUnits(ArrayList<CMPriceUnitInfo> priceUnitInfos) {
        this.priceUnitInfos = priceUnitInfos;
        notifyDataSetChanged();
    }

    /**
     * A true flag asks for the first category to be preselected on a new product; passing true
     * again with a fresh list makes that selection again.
     */
    public void setCategoryInfos(boolean isAutomatic,ArrayList<CMCategoryInfo> categoryInfos) {
        this.isAutomaticCategory = isAutomatic;
        this.categoryInfos = categoryInfos;
        notifyDataSetChanged();
    }
    /**
     * Returns the list the adapter holds, or null before setCategoryInfos is called.
     */
    public ArrayList<CMCategoryInfo> getCategoryInfos() {
        return categoryInfos;
    }

    /**
     * Same scheme as setCategoryInfos, for the supplier row.
     */
    public void setSupplierInfos(boolean isAutomatic,ArrayList<CMSupplierInfo> supplierInfos) {
        this.isAutomaticSupplier = isAutomatic;
        this.supplierInfos = supplierInfos;
        notifyDataSetChanged();
    }
    public ArrayList<CMSupplierInfo> getSupplierInfos() {
        return supplierInfos;
    }

    /**
     * Stores the folder list and rebinds; which folder gets selected is decided in convert from
     * the model and the saved preference.
     */
    public void setFolderInfos(boolean isAutomatic,ArrayList<CMFolderInfo> folderInfos) {
        this.folderInfos = folderInfos;
        notifyDataSetChanged();
    }
    public ArrayList<CMFolderInfo> getFolderInfos() {
        return folderInfos;
    }
}
