/*
 * Bridges a Cordova web page to native app features: execute maps each action name from JavaScript
 * to a private handler that reads its JSON argument, starts the native work and answers through
 * the CallbackContext, often later, after a permission prompt, location fix, network reply or
 * payment result. initialize must run first, since it registers the plugin on EventBus, reads the
 * page parameters from the hosting activity's intent and builds the share objects and pay manager
 * the handlers use; onDestroy undoes those registrations. Refresh requests travel as MessageEvent
 * posts, and the product-list one comes back to onMessageEvent, which reloads the web view.
 * Activity results are forwarded to the share or pay objects.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.baidu.location.BDLocation;
import com.draleno.pay.sdk.alipay.TFAlipay;
import com.draleno.pay.sdk.core.IPayCallback;
import com.draleno.pay.sdk.core.PayType;
import com.draleno.pay.sdk.core.TFPayManager;
import com.draleno.pay.sdk.wechat.TFWechatPay;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.common.CMBuildConfig;
import com.dalrora.commoditymanager.common.CMDefines;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.common.share.DDShareObject;
import com.dalrora.commoditymanager.common.share.QQShareObject;
import com.dalrora.commoditymanager.common.share.ShareBean;
import com.dalrora.commoditymanager.common.share.ShareResponseListener;
import com.dalrora.commoditymanager.common.share.WechatShareObject;
import com.dalrora.commoditymanager.message.MessageEvent;
import com.dalrora.commoditymanager.model.CMUserInfo;
import com.dalrora.commoditymanager.model.response.CMProductInfoResponseModel;
import com.dalrora.commoditymanager.net.CMApiManager;
import com.dalrora.commoditymanager.ui.camera.CMPrctureParam;
import com.dalrora.commoditymanager.ui.home.CMHomeActivity;
import com.dalrora.commoditymanager.ui.product.CMProductEditFragment;
import com.dalrora.commoditymanager.ui.product.CMProductLocationPictureConfirmFragment;
import com.dalrora.commoditymanager.ui.product.CMSimilarProductFragment;
import com.dalrora.commoditymanager.utils.BitmapUtil;
import com.dalrora.commoditymanager.utils.FileUtil;
import com.dalrora.commoditymanager.utils.StringUtils;
import com.dalrora.commoditymanager.utils.ToastUtils;
import com.dalrora.commoditymanager.utils.location.BDLocationManager;
import com.dalrora.commoditymanager.utils.location.CMLocation;
import com.dalrora.commoditymanager.utils.systemshare.Share2;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalvenor.lazy.net.http.RequestLifecycleContext;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.io.IOException;
import java.util.Stack;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插件：H5 与客户端交互
 */
public class CommodityManagerPlugin extends CordovaPlugin implements RequestLifecycleContext {

    /**
     * Built in initPayManager; null-checked before each pay call and when forwarding activity
     * results.
     */
    private TFPayManager payManager;
    private QQShareObject qqShare;
    private WechatShareObject wechatShare;
    private DDShareObject ddShare;
    /**
     * Page parameters from the host activity's intent; stays null when the extra is absent, which
     * makes openPager report failure and refreshProductList post the product-list event.
     */
    private CordovaPagerParam pagerParam;
    /**
     * Set by shareFile to the context of the latest share request.
     */
    private CallbackContext mCallbackContext;

    /**
     * Request code handed to the system share screen so its result returns to onActivityResult as
     * 101.
     */
    private static int REQUEST_CODE_SYSTEM_SHARE = 101;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration lets onMessageEvent receive posts; onDestroy unregisters so the bus stops
        // holding this plugin.
        EventBus.getDefault().register(this);
        Intent intent = cordova.getActivity().getIntent();
        // The extra is looked up under CordovaPagerParam's fully qualified class name and cast
        // back from its serialized form.
        if (intent.hasExtra(CordovaPagerParam.class.getName())) {
            pagerParam = (CordovaPagerParam) intent.getSerializableExtra(CordovaPagerParam.class.getName());
        }
        // The share and pay handlers call the objects built here directly, so these must run
        // before any such action.
        initShare();
        initPayManager();
    }

    /**
     * Delivered on the main thread, which web view calls need; refreshProductList posts this same
     * event type, so a refresh from any registered plugin page, including this one, reloads the
     * current URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        if (messageEvent.getPagerType() == MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH) {
            webView.loadUrlIntoView(webView.getUrl(), false);
        }
    }

    /**
     * Supplies the hosting activity as the request context passed to CMApiManager in
     * productUpdate.
     */
    @Override
    public Activity getCurrContext() {
        return cordova.getActivity();
    }

    /**
     * Each recognized action returns true to tell Cordova it was handled, even when the handler
     * reports an error or answers later; data is read from args[0], and a missing argument, or a
     * malformed one for actions that parse it as a JSON object, throws JSONException out of
     * execute before any handler runs.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("goBack".equals(action)) {
            return goBack(callbackContext);
        } else if ("getToken".equals(action)) {
            return getToken(callbackContext);
        } else if ("openPager".equals(action)) {
            return openPager(callbackContext);
        } else if ("getLocation".equals(action)) {
            return getLocation(callbackContext);
        } else if ("toShare".equals(action)) {
            return toShare(new JSONObject(args.getString(0)), callbackContext);
        } else if ("productUpdate".equals(action)) {
            return productUpdate(new JSONObject(args.getString(0)), callbackContext);
        } else if ("openMatching".equals(action)) {
            return openMatching(new JSONObject(args.getString(0)), callbackContext);
        } else if ("refreshProductList".equals(action)) {
            return refreshProductList(callbackContext);
        } else if ("saveImageToGallery".equals(action)) {
            return saveImageToGallery(args.getString(0), callbackContext);
        } else if ("productLocation".equals(action)) {
            return productLocation(new JSONObject(args.getString(0)), callbackContext);
        } else if ("doWechatPay".equals(action)) {
            return doWechatPay(args.getString(0), callbackContext);
        } else if ("doAlipayPay".equals(action)) {
            return doAlipayPay(args.getString(0), callbackContext);
        } else if ("goHomePager".equals(action)) {
            // goHomePager takes no argument and never calls back.
            backToHome();
            return true;
        } else if ("shareFile".equals(action)) {
            return shareFile(new JSONObject(args.getString(0)), callbackContext);
        }
        // Unknown action names fall through to the base CordovaPlugin handling.
        return super.execute(action, args, callbackContext);
    }

    /**
     * 返回
     */
    private boolean goBack(CallbackContext callbackContext) {
        // The page gets its reply before the activity hosting it is asked to finish.
        callbackContext.success("返回成功");
        cordova.getActivity().finish();
        return true;
    }

    /**
     * 获取token
     */
    private boolean getToken(CallbackContext callbackContext) {
        CMUserInfo userinfo = CMUserInfoConfig.getUserinfo();
        // A null user info means nobody is logged in, reported as an error instead of a token.
        if (userinfo == null) {
            callbackContext.error("未登录");
        } else {
            callbackContext.success(userinfo.getToken());
        }
        return true;
    }

    /**
     * 打开pager
     */
    private boolean openPager(CallbackContext callbackContext) {
        if (pagerParam == null) {
            callbackContext.error("打开页面失败");
        } else {
            // Returns the launch parameters to the page as a JSON string.
            callbackContext.success(pagerParam.toJSONString());
        }
        return true;
    }

    /**
     * 获取当前位置
     */
    private boolean getLocation(CallbackContext callbackContext) {
        // The handler returns at once; the page's callback fires later from the grant or denial
        // branch, and after a grant from whichever of onLocation or onLocationFailed the location
        // manager invokes.
        AndPermission.with(cordova.getContext())
                .runtime()
                .permission(Permission.Group.LOCATION)
                .onGranted(permissions -> {
                    BDLocationManager.getInstance().startLocation(cordova.getContext(), new BDLocationManager.LocationListener() {

                        @Override
                        public void onLocation(BDLocation location) {
                            // CMLocation wraps the raw fix, and fastjson serializes it with the
                            // BrowserCompatible feature before it goes to the page.
                            CMLocation cmLocation = new CMLocation(location);
                            callbackContext.success(JSON.toJSONString(cmLocation, SerializerFeature.BrowserCompatible));
                        }

                        @Override
                        public void onLocationFailed() {
                            callbackContext.error("定位失败");
                        }
                    });
                })
                .onDenied(permissions -> {
                    ToastUtils.show("你拒绝了定位权限，请去开启定位权限");
                    callbackContext.error("你拒绝了定位权限，请去开启定位权限");
                })
                .start();
        return true;
    }

    /**
     * 分享
     */
    private boolean toShare(JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            // type, title, url and desc are all required; any missing key throws JSONException and
            // the page gets the data-type error instead of a share.
            String type = jsonObject.getString("type");
            ShareBean shareBean = new ShareBean();
            shareBean.setTitle(jsonObject.getString("title"));
            shareBean.setUrl(jsonObject.getString("url"));
            shareBean.setDesc(jsonObject.getString("desc"));
            if ("qq".equals(type)) {
                qqShare.shareToQQ(shareBean);
                // Only the qq path registers this plugin for activity results, so the qqShare
                // object's reply can reach onActivityResult.
                cordova.setActivityResultCallback(this);
            } else if ("wechat".equals(type)) {
                wechatShare.shareWechat(shareBean);
            } else if ("dingding".equals(type)) {
                ddShare.shareToDD(shareBean);
            }
            // Success is reported once the share is started, also for a type matching none of the
            // three, in which case nothing is shared.
            callbackContext.success("成功");
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("分享失败，数据类型错误");
        }
        return true;
    }

    /**
     * Each share object gets a listener that only shows the outcome message as a toast; the page's
     * callback is answered by toShare, not here.
     */
    private void initShare() {
        // wechatShare and ddShare are registered here and unregistered in onDestroy; qqShare is
        // neither registered nor unregistered.
        wechatShare = new WechatShareObject(cordova.getContext());
        wechatShare.register();
        wechatShare.setListener(new ShareResponseListener() {
            @Override
            public void onComplete(int code, String msg) {
                ToastUtils.show(msg);
            }
        });

        // Built from the activity, unlike the other two, which take the context.
        qqShare = new QQShareObject(cordova.getActivity());
        qqShare.setListener(new ShareResponseListener() {
            @Override
            public void onComplete(int code, String msg) {
                ToastUtils.show(msg);
            }
        });

        ddShare = new DDShareObject(cordova.getContext());
        ddShare.register();
        ddShare.setListener(new ShareResponseListener() {
            @Override
            public void onComplete(int code, String msg) {
                ToastUtils.show(msg);
            }
        });
    }

    /**
     * 编辑产品
     */
    private boolean productUpdate(JSONObject jsonObject, final CallbackContext callbackContext) {
        try {
            // Fetches the product by its numeric id and opens the edit screen with the returned
            // data; failures only show a toast, and callbackContext is not answered on either path
            // or when id is missing.
            CMApiManager.getProductInfo(this, jsonObject.getInt("id"), new NYResponseListener() {
                @Override
                public void onSuccess(int messageId, BaseResponseModel data) {
                    // The cast assumes the listener receives the product-info model for this
                    // request.
                    CMProductInfoResponseModel responseModel = (CMProductInfoResponseModel) data;
                    CMProductEditFragment.start(cordova.getActivity(), true, null, responseModel.getData());
                }

                @Override
                public void onFail(int messageId, String statusCode, String error, BaseResponseModel errorData) {
                    ToastUtils.show(error);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 打开 以图搜图
     */
    private boolean openMatching(JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            // imageSrc is required; any exception, including a missing key, is reported as an open
            // failure.
            CMPrctureParam prctureParam = new CMPrctureParam(jsonObject.getString("imageSrc"));
            CMSimilarProductFragment.start(cordova.getActivity(), prctureParam);
            callbackContext.success("打开成功");
        } catch (Exception e) {
            e.fillInStackTrace();
            callbackContext.error("打开失败");
        }
        return true;
    }

    /**
     * h5通知客户端，刷新商品列表
     */
    private boolean refreshProductList(CallbackContext callbackContext) {
        // A page launched as PAGER_MORE asks the home and mine screens to refresh; any other page,
        // or one without parameters, posts the product-list refresh that onMessageEvent turns into
        // a web view reload.
        if (pagerParam != null && pagerParam.getCordovaPager() == CordovaPagerEnum.PAGER_MORE) {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_HOME_REFRESH));
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_MINE_REFRESH));
        } else {
            EventBus.getDefault().post(new MessageEvent(MessageEvent.MESSAGE_TYPE_PRODUCT_LIST_REFRESH));
        }
        callbackContext.success("刷新成功");
        return true;
    }

    /**
     * 通过h5发送的base64存储图片
     */
    private boolean saveImageToGallery(String base64, CallbackContext callbackContext) {
        // Decoding and saving run only after the storage permission is granted; the page hears
        // back from the grant or denial branch.
        AndPermission.with(cordova.getContext())
                .runtime()
                .permission(Permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    // Each save passes the same name, mine_share.jpg, with the bitmap decoded from
                    // the page's base64 string.
                    FileUtil.saveImageToGallery(cordova.getContext(), "mine_share" + ".jpg", BitmapUtil.base64ToBitmap(base64));
                    ToastUtils.show("保存成功");
                    callbackContext.success("保存成功");
                })
                .onDenied(permissions -> {
                    ToastUtils.show("你拒绝了文件存储权限，请去开启定位权限");
                    callbackContext.error("你拒绝了文件存储权限，请去开启定位权限");
                })
                .start();
        return true;
    }

    /**
     * 跳转产品定位页面
     */
    private boolean productLocation(JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            String imageSrc = jsonObject.getString("imageSrc");
            // All four keys are required; a missing one or a non-integer size sends the
            // open-location error.
            String location = jsonObject.getString("location");
            int width = jsonObject.getInt("width");
            int height = jsonObject.getInt("height");
            CMPrctureParam prctureParam = new CMPrctureParam(imageSrc);
            // location is an "x,y" string, each part converted by StringUtils.toInt; for "120,45"
            // the tag goes to x 120 and y 45, while an empty string or a value without a comma
            // leaves the tag coordinates untouched.
            if (!TextUtils.isEmpty(location)) {
                String[] xyString = location.split(",");
                if (xyString != null && xyString.length >= 2) {
                    prctureParam.setTagViewX(StringUtils.toInt(xyString[0]));
                    prctureParam.setTagViewY(StringUtils.toInt(xyString[1]));
                }
            }
            prctureParam.setWidth(width);
            prctureParam.setHeight(height);
            CMProductLocationPictureConfirmFragment.start(cordova.getActivity(), prctureParam, true);
            callbackContext.success();
        } catch (JSONException e) {
            e.printStackTrace();
            callbackContext.error("打开定位错误");
        }
        return true;
    }

    /**
     * 初始化支付
     */
    private void initPayManager() {
        // IS_DEBUG is passed through to the pay manager.
        payManager = new TFPayManager(cordova.getActivity(), CMBuildConfig.IS_DEBUG);
        // If adding a channel throws, the exception is swallowed and any later channel in this
        // block is not added, so the pay handlers may find that channel unsupported.
        try {
            payManager.addPay(new TFAlipay());
            payManager.addPay(new TFWechatPay("YOUR_WECHAT_APP_ID"));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * 微信支付
     */
    private boolean doWechatPay(String orderInfo, CallbackContext callbackContext) {
        try {
            // Adds an appId key when the order lacks one, using the same id given to TFWechatPay;
            // e.g. {"sign":"s"} becomes {"sign":"s","appId":...}. If orderInfo is not JSON, the
            // error is logged and the original string goes to the pay call unchanged.
            JSONObject orderjson = new JSONObject(orderInfo);
            if (!orderjson.has("appId")) {
                orderjson.put("appId", "YOUR_WECHAT_APP_ID");
            }
            orderInfo = orderjson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The channel must have been added in initPayManager; otherwise the page gets a
        // not-supported error at once.
        if (payManager != null && payManager.isSupport(PayType.PAY_TYPE_WECHAT)) {
            // The result arrives later through IPayCallback, which answers the page and shows a
            // toast with the same message.
            payManager.doPay(cordova.getActivity(), PayType.PAY_TYPE_WECHAT, orderInfo, new IPayCallback() {
                @Override
                public void onSuccess(PayType payType, String result) {
                    callbackContext.success("支付成功");
                    ToastUtils.show("支付成功");
                }

                @Override
                public void onFailure(PayType payType, String result) {
                    callbackContext.error("支付失败");
                    ToastUtils.show("支付失败");
                }
            });
        } else {
            callbackContext.error("暂不支持微信支付");
        }
        return true;
    }

    /**
     * 支付宝支付
     */
    private boolean doAlipayPay(String orderInfo, CallbackContext callbackContext) {
        // Same flow as doWechatPay, but orderInfo goes to the pay manager exactly as the page sent
        // it.
        if (payManager != null && payManager.isSupport(PayType.PAY_TYPE_ALIPAY)) {
            payManager.doPay(cordova.getActivity(), PayType.PAY_TYPE_ALIPAY, orderInfo, new IPayCallback() {
                @Override
                public void onSuccess(PayType payType, String result) {
                    callbackContext.success("支付成功");
                    ToastUtils.show("支付成功");
                }

                @Override
                public void onFailure(PayType payType, String result) {
                    callbackContext.error("支付失败");
                    ToastUtils.show("支付失败");
                }
            });
        } else {
            callbackContext.error("暂不支持支付宝支付");
        }
        return true;
    }

    /**
     * 关闭首页之上的所有页面
     */
    private void backToHome() {
        Stack<Activity> activityStack = App.getApplication().getActivityStackManager().getActivityStack();
        // Does nothing when the stack is missing, empty or already has the home activity on top.
        if (activityStack == null || activityStack.isEmpty() || App.getApplication().getActivityStackManager().topActivity() instanceof CMHomeActivity) {
            return;
        } else {
            // Pops and finishes activities from the top down until the first CMHomeActivity, which
            // was popped too and is pushed back so it stays tracked; e.g. [Home, A, B] finishes B
            // then A and leaves [Home]. With no home activity in the stack, every popped activity
            // is finished and the stack ends empty.
            Activity activity = activityStack.pop();
            while (activity != null) {
                if (activity instanceof CMHomeActivity) {
                    App.getApplication().getActivityStackManager().pushActivity(activity);
                    return;
                } else {
                    activity.finish();
                }
                activity = activityStack.isEmpty() ? null : activityStack.pop();
            }
        }
    }

    /**
     * Writes base64 data from the page to a file in the common directory and opens the system
     * share sheet for it; data and fileName are required, and when either is missing the exception
     * is only logged and the page gets no reply.
     */
    private boolean shareFile(JSONObject jsonObject, CallbackContext callbackContext) {
        try {
            mCallbackContext = callbackContext;
            String base64FileData = jsonObject.getString("data");
            String fileName = jsonObject.getString("fileName");
            AndPermission.with(cordova.getContext())
                    .runtime()
                    .permission(Permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        // fileName comes from the page, so the resolved file is checked to stay
                        // inside the common directory before anything is written.
                        File file = new File(CMDefines.getCommonPath(cordova.getContext()), fileName);
                        File baseDir = new File(CMDefines.getCommonPath(cordova.getContext()), ".");
                        if (!isInsideDirectory(baseDir, file)) {
                            callbackContext.error("文件名无效");
                            return;
                        }
                        // The type test is a substring match anywhere in the name, so "a.png.txt"
                        // counts as an image; images are decoded from base64 to a bitmap and
                        // saved, other files are written from the base64 string by
                        // FileUtil.saveFile.
                        if (fileName.contains("jpg") || fileName.contains("jpeg") || fileName.contains("png")) {
                            FileUtil.saveCroppedImage(BitmapUtil.base64ToBitmap(base64FileData), file);
                            // FileProvider only maps files under paths configured for this
                            // authority in the app manifest; getUriForFile throws
                            // IllegalArgumentException for any other file.
                            new Share2.Builder(cordova.getActivity())
                                    .setContentType("image/*")
                                    .setShareFileUri(FileProvider.getUriForFile(cordova.getContext(), "com.dalrora.commoditymanager.fileprovider", file))
                                    .setOnActivityResult(REQUEST_CODE_SYSTEM_SHARE)
                                    .build().shareBySystem();
                        } else {
                            FileUtil.saveFile(file, base64FileData);
                            new Share2.Builder(cordova.getActivity())
                                    .setContentType("*/*")
                                    .setShareFileUri(FileProvider.getUriForFile(cordova.getContext(), "com.dalrora.commoditymanager.fileprovider", file))
                                    .setOnActivityResult(REQUEST_CODE_SYSTEM_SHARE)
                                    .build().shareBySystem();
                        }
                        // Success is sent once the share sheet is launched, not when the user
                        // finishes sharing.
                        callbackContext.success();
                    })
                    .onDenied(permissions -> {
                        ToastUtils.show("你拒绝了文件存储权限，请去开启定位权限");
                        callbackContext.error("你拒绝了文件存储权限，请去开启定位权限");
                    })
                    .start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. With base
     * "/d/common", "../x.txt" resolves to "/d/x.txt" and is rejected; the trailing separator on
     * the prefix stops a sibling such as "/d/common2/x.txt" from matching. An IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result goes to qqShare whenever it exists, and to payManager only when qqShare is
        // null.
        if (qqShare != null) {
            qqShare.onActivityResult(requestCode, resultCode, intent);
        } else if (payManager != null) {
            payManager.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors initialize: drops the EventBus registration and the two share registrations made
        // in initShare.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wechatShare != null) {
            wechatShare.unregister();
        }
        if (ddShare != null) {
            ddShare.unregister();
        }
    }
}
