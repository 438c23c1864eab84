/*
 * Sends the app's server requests through one static method per endpoint, so screens never build
 * requests themselves. Most methods share one path. They take the HttpRequestManager from the App
 * and build a CMRequestParam from a string-resource endpoint id. They add fields, return silently
 * if a task with the same message id already exists, then send a GET or POST. The reply is handed
 * to the caller's NYResponseListener through a typed wrapper. Two sync methods bypass that manager
 * with a blocking OkHttp client, and two upload methods send an image file either through the
 * UploadManager instance or straight to an OSS bucket.
 */
package com.dalrora.commoditymanager.net;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.dalrora.commoditymanager.App;
import com.dalrora.commoditymanager.R;
import com.dalrora.commoditymanager.common.CMUserInfoConfig;
import com.dalrora.commoditymanager.common.DefaultLoadingView;
import com.dalrora.commoditymanager.model.CMProductEditModel;
import com.dalrora.commoditymanager.model.CMSimilarProductListResponseModel;
import com.dalrora.commoditymanager.model.request.CMProductListRequestModel;
import com.dalrora.commoditymanager.model.response.CMCMOcrInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMCategoryListResponseModel;
import com.dalrora.commoditymanager.model.response.CMFolderListResponseModel;
import com.dalrora.commoditymanager.model.response.CMHomeInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMLoginResponseModel;
import com.dalrora.commoditymanager.model.response.CMPriceUnitListResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductAttributeResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductListResponseModel;
import com.dalrora.commoditymanager.model.response.CMProductSearchBOResponseModel;
import com.dalrora.commoditymanager.model.response.CMStringResponseModel;
import com.dalrora.commoditymanager.model.response.CMSupplierListResponseModel;
import com.dalrora.commoditymanager.model.response.CMUserInfoResponseModel;
import com.dalrora.commoditymanager.model.response.CMVersionMsgResponseModel;
import com.dalrora.commoditymanager.utils.DeviceUtils;
import com.dalrora.library.net.BaseResponseModel;
import com.dalrora.library.net.NYResponseListener;
import com.dalrora.library.net.NYWrapResponseListener;
import com.dalvenor.lazy.net.http.HttpRequestManager;
import com.dalvenor.lazy.net.http.LoadingViewInterface;
import com.dalvenor.lazy.net.http.RequestLifecycleContext;
import com.dalvenor.lazy.net.http.log.NetLog;
import com.dalvenor.lazy.net.http.upload.JSONUploadCallback;
import com.dalvenor.lazy.net.http.upload.UploadListener;
import com.dalvenor.lazy.net.http.upload.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Has no fields. Every method is static, and the only shared objects it touches are the App's
 * HttpRequestManager, the UploadManager instance and the stored user info read by the sync calls,
 * so a caller needs no instance and no setup call here.
 */
public class CMApiManager {

    /**
     * 获取短信验证码
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param mobile           联系方式
     * @param codeType         验证码类型
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getSmsCode(RequestLifecycleContext lifecycleContext,
                                  String mobile, String codeType, NYResponseListener listener) {

        // The endpoint is named by a string resource id instead of a literal URL. Both fields are
        // added before the duplicate check, so the param is complete when its message id is read.
        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_smsCode);
        requestParam.addSendData("phoneNumber", mobile);
        requestParam.addSendData("type", codeType);

        // When a task with this message id is already in progress, the method returns without
        // sending and without ever calling listener. A caller must not count on a callback for
        // every call, for example after a double tap.
        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // POST with a DefaultLoadingView built on the caller's current context. The empty braces
        // make an anonymous subclass, so both type arguments stay recorded in its generic
        // superclass and can be read at runtime. The first type argument is the one that differs
        // between methods here, while the second is BaseResponseModel in every method.
        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 通过短信验证码登录
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param mobile           手机号
     * @param code             验证码
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void login(RequestLifecycleContext lifecycleContext,
                             String mobile, String code, NYResponseListener listener) {

        // Same flow as the SMS-code request, with the received code sent under the key code. Here
        // the wrapper's first type argument is CMLoginResponseModel, not the bare
        // BaseResponseModel.
        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_login);
        requestParam.addSendData("phoneNumber", mobile);
        requestParam.addSendData("code", code);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMLoginResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 退出登录
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void logout(RequestLifecycleContext lifecycleContext, NYResponseListener listener) {

        // Sends no fields and uses GET, so the request is described by the endpoint resource
        // alone.
        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_logout);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取用户信息
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getUserInfo(RequestLifecycleContext lifecycleContext,
                                   boolean isShowLoading, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_user_info);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // With isShowLoading false a null loading view is passed, so this fetch runs without any
        // loading UI. With true it gets the same DefaultLoadingView as the other calls.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, isShowLoading ? new DefaultLoadingView(lifecycleContext.getCurrContext()) : null,
                new NYWrapResponseListener<CMUserInfoResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 修改手机号
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param mobile           手机号
     * @param code             验证码
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void changePhone(RequestLifecycleContext lifecycleContext,
                                   String mobile, String code, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // Sends the same phoneNumber/code pair as login but to the change-phone endpoint, and the
        // wrapper uses only BaseResponseModel for the reply.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_change_phone);
        requestParam.addSendData("phoneNumber", mobile);
        requestParam.addSendData("code", code);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取首页信息
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getHomeInfo(RequestLifecycleContext lifecycleContext,
                                   NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_home_info);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // GET with no fields, replying as CMHomeInfoResponseModel.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMHomeInfoResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取产品列表
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getProductList(RequestLifecycleContext lifecycleContext, LoadingViewInterface loadingView,
                                      CMProductListRequestModel requestModel, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_product_list);
        // The whole request model is handed to addSendData instead of named keys, so its own
        // fields make up what is sent.
        requestParam.addSendData(requestModel);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // The caller supplies the loading view, possibly null, so it alone decides whether loading
        // UI shows for this list.
        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, loadingView,
                new NYWrapResponseListener<CMProductListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取以图找图相似产品结果
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getProductListOfImage(RequestLifecycleContext lifecycleContext, LoadingViewInterface loadingView,
                                             String imageSrc, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_product_list_of_image);
        // Only the image reference goes out, under imageSrc. The reply is typed as
        // CMSimilarProductListResponseModel.
        requestParam.addSendData("imageSrc", imageSrc);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, loadingView,
                new NYWrapResponseListener<CMSimilarProductListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取产品详情
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param productId        产品id
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getProductInfo(RequestLifecycleContext lifecycleContext, int productId,
                                      NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // The product id is passed to the CMRequestParam constructor next to the endpoint id
        // rather than added as send data. The supplier type, team id, push flag and column count
        // further down are handled the same way.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_product_info, productId);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMProductInfoResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取搜索建议
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getSearchThink(RequestLifecycleContext lifecycleContext, String name,
                                      int id, int searchType, int teamId, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_search_think);
        requestParam.addSendData("name", name);
        requestParam.addSendData("id", id);
        // The searchType argument goes out under the key type, and all four keys are always added
        // whatever their values.
        requestParam.addSendData("type", searchType);
        requestParam.addSendData("teamId", teamId);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // A null loading view is passed on every call, so suggestion lookups never show loading
        // UI.
        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, null,
                new NYWrapResponseListener<CMProductSearchBOResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 新增商品
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param editModel        编辑model
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void createProduct(RequestLifecycleContext lifecycleContext,
                                     CMProductEditModel editModel, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_product_create);
        // Async counterpart of createProductSync: the edit model is added whole as send data and
        // the call goes through the shared manager with its duplicate check.
        requestParam.addSendData(editModel);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 同步创建商品（阻塞当前线程直到请求完成）
     *
     * @param editModel 编辑model
     * @return true：请求已完成 false：请求异常
     */
    public static boolean createProductSync(CMProductEditModel editModel) {

        // Runs on the calling thread: execute() blocks until a reply arrives or a timeout fires.
        // Android forbids network calls on the main thread, so this belongs on a worker thread.
        try {
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            // A new client is built on each call with every timeout at 300 seconds. callTimeout
            // bounds the whole call, so a stalled request can hold the thread for up to five
            // minutes before failing.
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(300, TimeUnit.SECONDS).
                    writeTimeout(300, TimeUnit.SECONDS).
                    readTimeout(300, TimeUnit.SECONDS).
                    callTimeout(300, TimeUnit.SECONDS).
                    build();
            // The model is serialized with fastjson, reparsed into a JSONObject and turned back
            // into text. The body is the model's JSON as fastjson writes it, sent with the UTF-8
            // JSON media type.
            JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(editModel));
            RequestBody body = RequestBody.create(jsonType, jsonObject.toString());

            // Headers are assembled by hand here instead of by CMRequestParam: app version, the
            // stored login token, an authorization value, the JPush registration id and the device
            // id. The URL is BASE_API_URL_ADDRESS joined with a literal path, not a string
            // resource.
            Request request = new Request.Builder().
                    addHeader("version", "1.7.0").
                    addHeader("token", CMUserInfoConfig.getUserinfo().getToken()).
                    addHeader("authorization", "YOUR_AUTHORIZATION_KEY").
                    addHeader("registrationId", JPushInterface.getRegistrationID(App.getApplication())).
                    addHeader("deviceId", DeviceUtils.getDeviceId()).
                    url(CMUrlDefines.BASE_API_URL_ADDRESS + "/product/insert").
                    post(body).
                    build();

            // This call runs outside HttpRequestManager, so no duplicate check and no loading view
            // apply to it.
            Response response = client.newCall(request).execute();
            // string() reads the whole body and closes it, which releases the connection. The text
            // itself is thrown away.
            response.body().string();
            // true means only that the call finished and its body was read. Neither the HTTP
            // status nor any result field in the body is inspected, so an error reply from the
            // server still returns true.
            return true;
        } catch (Exception e) {
            // Any exception is printed and turned into false. This covers a timeout, an I/O error,
            // or a failure while reading the token or device headers.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 同步修改商品（阻塞当前线程直到请求完成）
     *
     * @param editModel 编辑model
     * @return true：请求已完成 false：请求异常
     */
    public static boolean updateProductSync(CMProductEditModel editModel) {

        // Same steps as createProductSync except the path /product/update. Headers, timeouts and
        // body handling are written out separately in each, so a change to one has to be made in
        // both.
        try {
            MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
            OkHttpClient client = new OkHttpClient.Builder().
                    connectTimeout(300, TimeUnit.SECONDS).
                    writeTimeout(300, TimeUnit.SECONDS).
                    readTimeout(300, TimeUnit.SECONDS).
                    callTimeout(300, TimeUnit.SECONDS).
                    build();
            JSONObject jsonObject = JSONObject.parseObject(JSON.toJSONString(editModel));
            RequestBody body = RequestBody.create(jsonType, jsonObject.toString());

            Request request = new Request.Builder().
                    addHeader("version", "1.7.0").
                    addHeader("token", CMUserInfoConfig.getUserinfo().getToken()).
                    addHeader("authorization", "YOUR_AUTHORIZATION_KEY").
                    addHeader("registrationId", JPushInterface.getRegistrationID(App.getApplication())).
                    addHeader("deviceId", DeviceUtils.getDeviceId()).
                    url(CMUrlDefines.BASE_API_URL_ADDRESS + "/product/update").
                    post(body).
                    build();

            Response response = client.newCall(request).execute();
            response.body().string();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 修改产品
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param editModel        编辑model
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void updateProduct(RequestLifecycleContext lifecycleContext,
                                     CMProductEditModel editModel, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_product_update);
        // Async counterpart of updateProductSync, sending the whole edit model through the shared
        // manager.
        requestParam.addSendData(editModel);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 修改产品封面
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param productId        产品id
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void setProductCover(RequestLifecycleContext lifecycleContext,
                                       String productId, String imageSrc, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_product_set_cover);
        // Integer.parseInt runs before anything is sent. "12" goes out as the number 12, while
        // "12a", "" or null throw NumberFormatException out of this method, so no request starts
        // and the listener is never called.
        requestParam.addSendData("id", Integer.parseInt(productId));
        requestParam.addSendData("imageSrc", imageSrc);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 导入图片到产品
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param productId        产品id
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void importImageToProduct(RequestLifecycleContext lifecycleContext,
                                            String productId, String imageSrc, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_import_image_product);
        // Same string-to-int conversion and failure case as setProductCover, with the image
        // reference added to the product instead of set as its cover.
        requestParam.addSendData("id", Integer.parseInt(productId));
        requestParam.addSendData("imageSrc", imageSrc);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取属性
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getProductAttributes(RequestLifecycleContext lifecycleContext,
                                            NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_product_attributes);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // GET with no fields. The reply is decoded as CMProductAttributeResponseModel.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMProductAttributeResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取价格单位列表
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getPriceUnits(RequestLifecycleContext lifecycleContext,
                                     NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_price_unit);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // GET with no fields, replying as CMPriceUnitListResponseModel.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMPriceUnitListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取文件夹
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getFolder(RequestLifecycleContext lifecycleContext,
                                 NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_folder);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // GET with no fields, replying as CMFolderListResponseModel.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMFolderListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 新增类目
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void addProductCategory(RequestLifecycleContext lifecycleContext, String name,
                                          NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_add_product_category);
        // Only the category name is sent, and the reply is just the base model.
        requestParam.addSendData("name", name);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取类目列表
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getProductCategoryList(RequestLifecycleContext lifecycleContext,
                                              NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_product_category_list);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // GET with no fields, replying as CMCategoryListResponseModel.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMCategoryListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 新增供货商
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void addSupplier(RequestLifecycleContext lifecycleContext, String name,
                                   int type, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_add_supplier);
        requestParam.addSendData("name", name);
        // Here the type travels as send data under the key type. getSupplierList instead hands it
        // to the constructor.
        requestParam.addSendData("type", type);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 获取供货商列表
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getSupplierList(RequestLifecycleContext lifecycleContext,
                                       int type, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // The type goes into the constructor next to the endpoint id, not into send data.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_get_supplier_list, type);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMSupplierListResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 校验商品库存
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void checkInventory(RequestLifecycleContext lifecycleContext, int productId,
                                      int count, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_check_inventory);
        // Only productId is added before the duplicate check.
        requestParam.addSendData("productId", productId);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // num is added after the check, so it is set only on a request that is actually going to
        // be sent.
        requestParam.addSendData("num", count);

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 修改用户昵称
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void updateUserNickname(RequestLifecycleContext lifecycleContext, String nickName,
                                          NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_update_user_nickname);
        // The key is nickName with a capital N, as the method's argument is named.
        requestParam.addSendData("nickName", nickName);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 修改头像
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void updateAvatarUrl(RequestLifecycleContext lifecycleContext,
                                       String imageSrc, NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_update_avatar);
        // Only the image reference is sent, under imageSrc.
        requestParam.addSendData("imageSrc", imageSrc);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 上传新图片
     *
     * @param imagePath 图片本地路径
     * @param listener  网络请求调用成功后返回的回调监听
     */
    public static void uploadImage(String imagePath, UploadListener<CMStringResponseModel, String> listener) {

        // This upload bypasses HttpRequestManager entirely, so there is no isExistTask check and
        // no loading view.
        CMRequestParam uploadParam = new CMRequestParam(R.string.api_upload_file);

        try {
            // Any Content-Type entry is dropped from the param's header map before the file is
            // attached, so the file part carries its own image/jpeg type. The null check skips
            // this when the param has no header map.
            if (uploadParam.getSendHeaderMap() != null && uploadParam.getSendHeaderMap().containsKey("Content-Type")) {
                uploadParam.getSendHeaderMap().remove("Content-Type");
            }
            // If addFile throws FileNotFoundException, the listener gets onFail with both codes
            // set to 1 and the method returns before any upload starts.
            uploadParam.addFile("file", imagePath, "image/jpeg");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            listener.onFail(1, 1, "上传文件失败");
            return;
        }

        // The size is only logged. File.length() returns 0 rather than throwing for an unreadable
        // path.
        File image = new File(imagePath);
        // A missing file has already ended the upload above with onFail.
        NetLog.i("图片大小:", String.valueOf(image.length()));

        // The callback is set on the UploadManager instance before doUpload is called. The empty
        // braces again make an anonymous subclass that keeps the listener's type arguments.
        UploadManager.getInstance().setUploadCb(new JSONUploadCallback(listener) {
        });
        UploadManager.getInstance().doUpload(uploadParam);
    }

    /**
     * 上传新图片（到oss）
     *
     * @param imagePath     图片本地路径
     * @param ossFileName   存入oss的文件名
     * @param listener      网络请求调用成功后返回的回调监听
     */
    public static void uploadImage(Context context, String imagePath, String ossFileName, UploadListener<CMStringResponseModel, String> listener) {

        // A new OSS client is built on every call. The endpoint comes from CMUrlDefines, and
        // credentials are fetched through OSSAuthCredentialsProvider from the STS server address.
        String endpoint = CMUrlDefines.OSS_ENDPOINT_ADDRESS;
        String stsServer = CMUrlDefines.STS_SERVER_ADDRESS;
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        ClientConfiguration conf = new ClientConfiguration();
        // 300 * 1000 milliseconds is 300 seconds, the same limit the sync product calls use.
        conf.setConnectionTimeout(300 * 1000); // 连接超时
        conf.setSocketTimeout(300 * 1000); // socket超时
        conf.setMaxConcurrentRequest(10); // 最大并发请求数
        conf.setMaxErrorRetry(3); // 失败后最大重试次数
        OSS oss = new OSSClient(context, endpoint, credentialProvider, conf);
        // The object goes into the bucket named searchimg under the key ossFileName, with its data
        // read from the local imagePath.
        PutObjectRequest put = new PutObjectRequest("searchimg", ossFileName, imagePath);
        try {
            // putObject is the synchronous OSS call. It blocks the calling thread until the upload
            // ends, so this method must run off the main thread, and both onSuccess and onFail
            // fire on the calling thread.
            PutObjectResult putResult = oss.putObject(put);
            NetLog.d("PutObject", "UploadSuccess");
            NetLog.d("ETag", putResult.getETag());
            NetLog.d("RequestId", putResult.getRequestId());

            CMStringResponseModel responseData = new CMStringResponseModel();
            // The URL handed back is the image host with the object key appended and nothing
            // between them. With key products/42.jpg the listener receives IMAGE_HOST_ADDRESS +
            // "products/42.jpg", so the host value must already end with the separator.
            responseData.setData(CMUrlDefines.IMAGE_HOST_ADDRESS + ossFileName);
            listener.onSuccess(1, responseData);
        } catch (ClientException e) {
            e.printStackTrace();
            NetLog.e("ossupload:", e.getMessage());
            listener.onFail(1, 1, "上传文件失败");
        } catch (ServiceException e) {

            // A ServiceException carries the server's own error details, which are logged one by
            // one before the listener is told of the failure.
            NetLog.e("RequestId", e.getRequestId());
            NetLog.e("ErrorCode", e.getErrorCode());
            NetLog.e("HostId", e.getHostId());
            NetLog.e("RawMessage", e.getRawMessage());

            e.printStackTrace();
            NetLog.e("ossupload:", e.getMessage());
            listener.onFail(1, 1, "上传文件失败");
        }
    }

    /**
     * 获取图片的OCR识别信息
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void getOcrInfoOfImage(RequestLifecycleContext lifecycleContext,
                                         String imageSrc, NYResponseListener listener) {
        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // Sends the image reference and decodes the reply as CMCMOcrInfoResponseModel.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_url_get_ocr_of_image);
        requestParam.addSendData("imageSrc", imageSrc);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<CMCMOcrInfoResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 创建团队
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param name             团队名称
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void createTeam(RequestLifecycleContext lifecycleContext, String name,
                                  NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_create_team);
        // Only the team name is sent, and the reply is the base model.
        requestParam.addSendData("name", name);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 修改团队名称
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param name             团队名称
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void updateTeamName(RequestLifecycleContext lifecycleContext, int id, String name,
                                      NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_update_team_info);
        // Both the team id and the new name are added as send data, unlike switchTeam, which puts
        // its id in the constructor.
        requestParam.addSendData("id", id);
        requestParam.addSendData("name", name);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpPostRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 切换团队
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void switchTeam(RequestLifecycleContext lifecycleContext, int teamId,
                                  NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // The team id goes into the constructor, and the call is a GET.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_switch_team, teamId);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * APP推送 开关
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param isOpen           是否开启
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void pushSwitch(RequestLifecycleContext lifecycleContext, boolean isOpen,
                                  NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // The boolean flag is handed to the constructor as is, and the call is a GET.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_push_switch, isOpen);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 个人中心设置显示列数
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param num              显示列数
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void updateColumnNum(RequestLifecycleContext lifecycleContext, int num,
                                       NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        // The column count is handed to the constructor, and the call is a GET.
        CMRequestParam requestParam = new CMRequestParam(R.string.api_update_column_num, num);

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, new DefaultLoadingView(lifecycleContext.getCurrContext()),
                new NYWrapResponseListener<BaseResponseModel, BaseResponseModel>(listener) {
                });
    }

    /**
     * 检查App版本更新
     *
     * @param lifecycleContext 接口请求声明周期同步实现接口，务必传入当前context
     * @param listener         网络请求调用成功后返回的回调监听
     */
    public static void checkVersionUpdate(boolean isShowLoading,
                                          RequestLifecycleContext lifecycleContext,
                                          NYResponseListener listener) {

        HttpRequestManager httpRequestManager = App.getApplication().getHttpRequestManager();
        CMRequestParam requestParam = new CMRequestParam(R.string.api_url_checkVersion);
        // The version is the fixed literal 1.7.0, the same one written into the headers of both
        // sync calls, so all three need changing together when it is raised.
        requestParam.addSendData("version", "1.7.0");

        if (httpRequestManager.isExistTask(requestParam.getMessageId())) {
            return;
        }

        // As in getUserInfo, isShowLoading false passes a null loading view, but here the flag is
        // the first parameter rather than the second.
        httpRequestManager.sendHttpGetRequest(lifecycleContext,
                requestParam, isShowLoading ? new DefaultLoadingView(lifecycleContext.getCurrContext()) : null,
                new NYWrapResponseListener<CMVersionMsgResponseModel, BaseResponseModel>(listener) {
                });
    }
}
