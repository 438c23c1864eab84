/*
 * Carries the options and pictures handed to the camera screen; because it is Serializable, it can
 * be put into an Intent or Bundle. Both constructors set the exit-dialog flag to the opposite of
 * isAnew, so a fresh start shows no exit prompt and a cached start does, unless a setter changes
 * it. The picture slots are one list of edit pictures, created on first add or get, plus a single
 * location picture and a single tag picture that stay null until set.
 */
package com.dalrora.commoditymanager.ui.camera;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 进入相机界面时传入数据的封装
 */
public class CMCameraParam implements Serializable {

    /**
     * 第一次调用或使用缓存
     */
    private boolean isAnew;
    /**
     * 类型，默认为1
     */
    private int type = 1;
    /**
     * 是否显示拍照中途退出弹窗
     */
    private boolean isShowDialogOfExit;
    private boolean isOriginal;

    public CMCameraParam(boolean isAnew) {
        this.isAnew = isAnew;
        this.isShowDialogOfExit = !isAnew;
    }

    /**
     * Same as the one-argument constructor, except that it overrides the default type of 1.
     */
    public CMCameraParam(boolean isAnew,int type) {
        this.isAnew = isAnew;
        this.type = type;
        this.isShowDialogOfExit = !isAnew;
    }

    public boolean isAnew() {
        return isAnew;
    }

    public void setAnew(boolean anew) {
        isAnew = anew;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowDialogOfExit() {
        return isShowDialogOfExit;
    }

    public void setShowDialogOfExit(boolean showDialogOfExit) {
        isShowDialogOfExit = showDialogOfExit;
    }

    public boolean isOriginal() {
        return isOriginal;
    }

    public void setOriginal(boolean original) {
        isOriginal = original;
    }

    /**
     * Both add and get create the list on demand, so get never returns null, even after the setter
     * stored null. get returns the live list, so changes a caller makes to it show up here.
     */
    private ArrayList<CMPrctureParam> productEditPrictures;
    private CMPrctureParam productLocationPricture;
    private CMPrctureParam productTagPricture;

    public void addProductEditPricture(CMPrctureParam prcturePath){
        if (productEditPrictures == null){
            productEditPrictures = new ArrayList<>();
        }
        productEditPrictures.add(prcturePath);
    }
    public ArrayList<CMPrctureParam> getProductEditPrictures() {
        if (productEditPrictures == null){
            productEditPrictures = new ArrayList<>();
        }
        return productEditPrictures;
    }
    /**
     * The caller's own list is stored, not a copy, so later changes to it are seen here.
     */
    public void setProductEditPrictures(ArrayList<CMPrctureParam> productEditPrictures) {
        this.productEditPrictures = productEditPrictures;
    }
    public CMPrctureParam getProductLocationPricture() {
        return productLocationPricture;
    }
    public void setProductLocationPricture(CMPrctureParam productLocationPricture) {
        this.productLocationPricture = productLocationPricture;
    }
    public CMPrctureParam getProductTagPricture() {
        return productTagPricture;
    }
    public void setProductTagPricture(CMPrctureParam productTagPricture) {
        this.productTagPricture = productTagPricture;
    }
}
