/*
 * Shows the tag, product and location pictures held in a CMCameraParam as three collapsible
 * two-column grids, each headed by a title with its picture count. initView reads the launch
 * arguments, fills every grid from the shared cameraParam and then collapses the sections not
 * chosen by the type argument. Deleting a picture clears or removes it in cameraParam, drops it
 * from the grid, sets the whole cameraParam as the activity result and rebuilds that section, so
 * the caller gets the edited pictures back. Tapping a tag or product picture opens a preview
 * popup, while tapping the location picture opens the location confirm screen instead.
 */
package com.dalrora.commoditymanager.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.model.CMProductPictureInfo;
import com.dalrora.commoditymanager.ui.camera.CMCameraParam;
import com.dalrora.commoditymanager.ui.camera.CMPrctruePreviewPopupView;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.product.adapter.CMProductPictureAdapter;
import com.dalrora.commoditymanager.utils.ResourceUtils;
import com.dalrora.commoditymanager.utils.RxTextTool;
import com.dalrora.commoditymanager.view.CMCustomDialog;
import com.dalrora.library.app.ActivityFragmentLaunchHelp;
import com.dalrora.library.app.BaseActivityFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看照片
 */
public class CMSeeThePictureFragment extends BaseActivityFragment {

    /**
     * Request code that start passes to openForResult, so the launching fragment can match the
     * result that carries the edited cameraParam.
     */
    public final static int REQUEST_CODE_SEE_PICTURE = 106;
    @BindView(R.id.tvProductTagPrictureTitle)
    TextView tvProductTagPrictureTitle;
    @BindView(R.id.ibProductTagPictureArrows)
    ImageButton ibProductTagPictureArrows;
    @BindView(R.id.recyclerViewTag)
    RecyclerView recyclerViewTag;
    @BindView(R.id.tvProductPrictureTitle)
    TextView tvProductPrictureTitle;
    @BindView(R.id.ibProductPictureArrows)
    ImageButton ibProductPictureArrows;
    @BindView(R.id.recyclerViewPicture)
    RecyclerView recyclerViewPicture;
    @BindView(R.id.tvProductLocationPrictureTitle)
    TextView tvProductLocationPrictureTitle;
    @BindView(R.id.ibProductLocationPictureArrows)
    ImageButton ibProductLocationPictureArrows;
    @BindView(R.id.recyclerViewLocation)
    RecyclerView recyclerViewLocation;
    /**
     * One adapter per section; after each deletion the adapter is shortened with removeAt and then
     * refilled from cameraParam by its update method.
     */
    private CMProductPictureAdapter productTagAdapter;
    private CMProductPictureAdapter productPictureAdapter;
    private CMProductPictureAdapter productLocationAdapter;
    /**
     * Shared state for all three sections: deletions change it directly and it is sent back whole
     * as the result. It is null when start was called without one.
     */
    private CMCameraParam cameraParam;
    /**
     * The flags start true to match the visible grids; each show/hide method flips its flag, so
     * the first call on a section collapses it.
     */
    private boolean isProductTagExpand = true;
    private boolean isProductPictureExpand = true;
    private boolean isProductLocationExpand = true;

    /**
     * Packs type and, when present, cameraParam into the arguments; a null cameraParam is left
     * out, so initView reads it back as null and every grid shows (0).
     */
    public static void start(Fragment fragment, int type, CMCameraParam cameraParam) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (cameraParam != null) {
            bundle.putSerializable("cameraParam", cameraParam);
        }
        ActivityFragmentLaunchHelp.openForResult(REQUEST_CODE_SEE_PICTURE, fragment, CMSeeThePictureFragment.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        // Layout resource that supplies all the views bound above.
        return R.layout.cm_fra_see_the_prcture;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitle("查看照片");
        // type picks the one section left open: 0 keeps tag, 1 keeps product, 2 keeps location,
        // and any other value leaves all three expanded. For example, type 1 calls the tag and
        // location toggles once each, flipping their flags from true to false and hiding those
        // grids.
        int type = getArguments().getInt("type");
        cameraParam = (CMCameraParam) getArguments().getSerializable("cameraParam");
        // The adapters must be created before the toggles below, and each update method returns
        // early while its adapter is still null.
        initProductTagPictureView();
        initProductPictureView();
        initProductLocationPictureView();
        if (type == 0) {
            setProductPictureShowHide();
            setProductLocationShowHide();
        } else if (type == 1) {
            setProductTagShowHide();
            setProductLocationShowHide();
        } else if (type == 2) {
            setProductTagShowHide();
            setProductPictureShowHide();
        }
    }

    /**
     * Sets up the tag grid, which holds at most one picture because cameraParam keeps a single tag
     * picture.
     */
    private void initProductTagPictureView() {
        productTagAdapter = new CMProductPictureAdapter(getContext());
        recyclerViewTag.setAdapter(productTagAdapter);
        recyclerViewTag.setLayoutManager(new GridLayoutManager(getContext(), 2));
        updateProductTagPrcture();
        productTagAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the delete button inside a cell asks for confirmation; other child clicks
                // do nothing.
                if (view.getId() == R.id.ibDetele) {
                    CMCustomDialog.show(CMSeeThePictureFragment.this, null,
                            "您确认删除照片吗?", null, new CMCustomDialog.OnDialogClickListener() {
                                @Override
                                public void onPositive(CMCustomDialog dialogFragment) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    // The model is cleared before the row is removed, so the
                                    // rebuild from cameraParam below stays empty instead of
                                    // restoring the picture.
                                    cameraParam.setProductTagPricture(null);
                                    productTagAdapter.removeAt(position);
                                    Intent intent = new Intent();
                                    intent.putExtra("cameraParam", cameraParam);
                                    // The result holds the whole cameraParam, and each later
                                    // deletion replaces it, so the caller receives the final
                                    // state.
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    // Refreshes the grid and the title count, for example from (1)
                                    // to (0).
                                    updateProductTagPrcture();
                                }

                                @Override
                                public void onNegative(CMCustomDialog dialogFragment) {
                                }
                            });
                }
            }
        });
        productTagAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Entries flagged isNotPicture are left out of the preview list.
                ArrayList<CMPrctureParam> prctureParams = new ArrayList<>();
                for (CMProductPictureInfo picture : productTagAdapter.getData()) {
                    if (!picture.isNotPicture()) {
                        prctureParams.add(new CMPrctureParam(picture));
                    }
                }
                // The preview starts from the tapped cell's image at the tapped position, and the
                // tag preview hides its indicator.
                CMPrctruePreviewPopupView.newInstantiate(getContext(),
                        view.findViewById(R.id.ivProductPicture), position, prctureParams)
                        .isShowIndicator(false)
                        .show();
            }
        });
    }

    /**
     * Same setup as the tag grid, but this grid holds one cell per entry of
     * getProductEditPrictures, in the same order.
     */
    private void initProductPictureView() {
        productPictureAdapter = new CMProductPictureAdapter(getContext());
        recyclerViewPicture.setAdapter(productPictureAdapter);
        recyclerViewPicture.setLayoutManager(new GridLayoutManager(getContext(), 2));
        updateProductPrcture();
        productPictureAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view.getId() == R.id.ibDetele) {
                    CMCustomDialog.show(CMSeeThePictureFragment.this, null,
                            "您确认删除照片吗?", null, new CMCustomDialog.OnDialogClickListener() {
                                @Override
                                public void onPositive(CMCustomDialog dialogFragment) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    // Removing by adapter position works because
                                    // updateProductPrcture builds the adapter list in
                                    // cameraParam's order, one item per entry; for example,
                                    // deleting position 1 of three removes the second picture from
                                    // both lists.
                                    cameraParam.getProductEditPrictures().remove(position);
                                    productPictureAdapter.removeAt(position);
                                    Intent intent = new Intent();
                                    intent.putExtra("cameraParam", cameraParam);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    // The rebuild keeps the adapter aligned with the model after
                                    // the removal and updates the count.
                                    updateProductPrcture();
                                }

                                @Override
                                public void onNegative(CMCustomDialog dialogFragment) {
                                }
                            });
                }
            }
        });
        productPictureAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                ArrayList<CMPrctureParam> prctureParams = new ArrayList<>();
                for (CMProductPictureInfo picture : productPictureAdapter.getData()) {
                    if (!picture.isNotPicture()) {
                        CMPrctureParam prctureParam = new CMPrctureParam(picture);
                        // Unlike the tag preview, each entry here also carries the picture size,
                        // and the indicator is left at its default.
                        prctureParam.setSize(picture.getSize());
                        prctureParams.add(prctureParam);
                    }
                }
                CMPrctruePreviewPopupView.newInstantiate(getContext(),
                        view.findViewById(R.id.ivProductPicture), position, prctureParams)
                        .show();
            }
        });
    }

    /**
     * Location grid: at most one picture, deleted the same way as the tag picture.
     */
    private void initProductLocationPictureView() {
        productLocationAdapter = new CMProductPictureAdapter(getContext());
        recyclerViewLocation.setAdapter(productLocationAdapter);
        recyclerViewLocation.setLayoutManager(new GridLayoutManager(getContext(), 2));
        updateProductLocationPrcture();
        productLocationAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                if (view.getId() == R.id.ibDetele) {
                    CMCustomDialog.show(CMSeeThePictureFragment.this, null,
                            "您确认删除照片吗?", null, new CMCustomDialog.OnDialogClickListener() {
                                @Override
                                public void onPositive(CMCustomDialog dialogFragment) {
                                    dialogFragment.dismissAllowingStateLoss();
                                    // Clearing the model before removeAt keeps the rebuild below
                                    // from bringing the picture back.
                                    cameraParam.setProductLocationPricture(null);
                                    productLocationAdapter.removeAt(position);
                                    Intent intent = new Intent();
                                    intent.putExtra("cameraParam", cameraParam);
                                    getActivity().setResult(Activity.RESULT_OK, intent);
                                    updateProductLocationPrcture();
                                }

                                @Override
                                public void onNegative(CMCustomDialog dialogFragment) {
                                }
                            });
                }
            }
        });
        productLocationAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // A location picture is not previewed; tapping it opens the confirm screen from
                // this fragment with the tapped item and true.
                CMProductLocationPictureConfirmFragment.start(CMSeeThePictureFragment.this, new CMPrctureParam(productLocationAdapter.getItem(position)), true);
            }
        });
    }

    /**
     * Rebuilds the tag grid from cameraParam and writes its title as the label followed by the
     * count in parentheses, with the parentheses and count each given the yellow text color; one
     * tag picture gives 标签照片(1).
     */
    private void updateProductTagPrcture() {
        // Guard for calls made before initProductTagPictureView has created the adapter.
        if (productTagAdapter == null) {
            return;
        }
        List<CMProductPictureInfo> list = new ArrayList<>();
        // No cameraParam or no tag picture leaves the list empty and the title shows (0).
        if (cameraParam != null && cameraParam.getProductTagPricture() != null) {
            list.add(new CMProductPictureInfo(cameraParam.getProductTagPricture()));
        }
        productTagAdapter.setList(list);
        RxTextTool.getBuilder("标签照片")
                .append("(")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(String.valueOf(productTagAdapter.getItemCount()))
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(")")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .into(tvProductTagPrictureTitle);
    }

    /**
     * Works like the tag update, but with one cell per product picture; a null or empty list gives
     * (0).
     */
    private void updateProductPrcture() {
        if (productPictureAdapter == null) {
            return;
        }
        List<CMProductPictureInfo> list = new ArrayList<>();
        if (cameraParam != null && cameraParam.getProductEditPrictures() != null && !cameraParam.getProductEditPrictures().isEmpty()) {
            for (CMPrctureParam prctureParam : cameraParam.getProductEditPrictures()) {
                list.add(new CMProductPictureInfo(prctureParam));
            }
        }
        productPictureAdapter.setList(list);
        RxTextTool.getBuilder("物品照片")
                .append("(")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(String.valueOf(productPictureAdapter.getItemCount()))
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(")")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .into(tvProductPrictureTitle);
    }

    /**
     * Works like the tag update, with at most one location picture.
     */
    private void updateProductLocationPrcture() {
        if (productLocationAdapter == null) {
            return;
        }
        List<CMProductPictureInfo> list = new ArrayList<>();
        if (cameraParam != null && cameraParam.getProductLocationPricture() != null) {
            list.add(new CMProductPictureInfo(cameraParam.getProductLocationPricture()));
        }
        productLocationAdapter.setList(list);
        RxTextTool.getBuilder("定位照片")
                .append("(")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(String.valueOf(productLocationAdapter.getItemCount()))
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .append(")")
                .setForegroundColor(ResourceUtils.getColor(getContext(), R.color.cm_text_yellow))
                .into(tvProductLocationPrictureTitle);
    }

    /**
     * Butterknife wires this to the three arrow buttons, and the view id chooses which section
     * toggles.
     */
    @OnClick({R.id.ibProductTagPictureArrows,
            R.id.ibProductPictureArrows, R.id.ibProductLocationPictureArrows})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ibProductTagPictureArrows:
                setProductTagShowHide();
                break;
            case R.id.ibProductPictureArrows:
                setProductPictureShowHide();
                break;
            case R.id.ibProductLocationPictureArrows:
                setProductLocationShowHide();
                break;
        }
    }

    /**
     * Toggles the tag grid. The arrow turns clockwise when collapsing and anticlockwise when
     * expanding, chosen from the flag before it flips.
     */
    private void setProductTagShowHide() {
        Animation animationArrows;
        if (isProductTagExpand) {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_clockwise);
        } else {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_anticlockwise);
        }
        animationArrows.setInterpolator(new LinearInterpolator());
        // Keeps the arrow at its rotated angle after the animation ends instead of snapping back.
        animationArrows.setFillAfter(true);
        ibProductTagPictureArrows.startAnimation(animationArrows);
        // The flag flips after the animation is chosen, and its new value decides visibility; GONE
        // also frees the grid's space.
        isProductTagExpand = !isProductTagExpand;
        if (isProductTagExpand) {
            recyclerViewTag.setVisibility(View.VISIBLE);
        } else {
            recyclerViewTag.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the product grid.
     */
    private void setProductPictureShowHide() {
        Animation animationArrows;
        if (isProductPictureExpand) {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_clockwise);
        } else {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_anticlockwise);
        }
        animationArrows.setInterpolator(new LinearInterpolator());
        animationArrows.setFillAfter(true);
        ibProductPictureArrows.startAnimation(animationArrows);
        isProductPictureExpand = !isProductPictureExpand;
        if (isProductPictureExpand) {
            recyclerViewPicture.setVisibility(View.VISIBLE);
        } else {
            recyclerViewPicture.setVisibility(View.GONE);
        }
    }

    /**
     * Same toggle for the location grid.
     */
    private void setProductLocationShowHide() {
        Animation animationArrows;
        if (isProductLocationExpand) {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_clockwise);
        } else {
            animationArrows = AnimationUtils.loadAnimation(getActivity(), R.anim.cm_rotate_anticlockwise);
        }
        animationArrows.setInterpolator(new LinearInterpolator());
        animationArrows.setFillAfter(true);
        ibProductLocationPictureArrows.startAnimation(animationArrows);
        isProductLocationExpand = !isProductLocationExpand;
        if (isProductLocationExpand) {
            recyclerViewLocation.setVisibility(View.VISIBLE);
        } else {
            recyclerViewLocation.setVisibility(View.GONE);
        }
    }
}
