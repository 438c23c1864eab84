/*
 * Performs one HTTP exchange on the calling worker thread and reports it on the main thread.
 * doRequest builds the URL and lets sendRequest set timeouts, headers and any POST body and return
 * the status. It then reads the response or error stream and passes the bytes to
 * sendSuccessMessage for 2xx or to sendFailMessage otherwise. Those two parse the text with
 * fastjson into successClass or failClass and post the callback. cancel may come from another
 * thread: it sets the volatile flag, disconnects the connection currently stored in the volatile
 * field, and any later result reports CANCEL.
 */
package com.dalvenor.lazy.net.http.core;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalvenor.lazy.net.http.core.callback.JSONResponseCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 用 HttpURLConnection 发送一个请求，把返回的 JSON 用 fastjson 解析成成功或失败数据类型，
 * 再在主线程回调 JSONResponseCallback。每个请求用一个新的实例。
 *
 * @param <T> 成功数据类型
 * @param <E> 失败数据类型
 */
public class JSONHttpResponseHandler<T extends Serializable, E extends Serializable> {
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private final JSONResponseCallback<T, E> responseCallback;
    /**
     * Until setSuccessClass or setFailClass is called, bodies parse into a fastjson JSONObject.
     */
    private Class<?> successClass = JSONObject.class;
    private Class<?> failClass = JSONObject.class;
    /**
     * doRequest overwrites this from the response Content-Type before the body is decoded; it
     * stays UTF-8 when no response was read.
     */
    private String responseCharset = DEFAULT_CHARSET;
    private volatile HttpURLConnection connection;
    private volatile boolean isCancelled;

    public JSONHttpResponseHandler(JSONResponseCallback<T, E> responseCallback) {
        this.responseCallback = responseCallback;
    }

    /**
     * 在当前线程（工作线程）执行请求，结果通过 sendSuccessMessage / sendFailMessage 回调
     *
     * @param request 请求参数
     * @param method  GET 或 POST；GET 的发送数据拼在地址后
     */
    public void doRequest(RequestParam request, String method) {
        int statusCode;
        Map<String, List<String>> headers = null;
        byte[] body = null;
        HttpURLConnection urlConnection = null;
        try {
            String url = request.getUrl();
            String params = request.getParamString();
            // Example: a URL ending in /list?x=1 with params y=2 becomes /list?x=1&y=2, and
            // without a question mark the join uses one. POST leaves the URL unchanged and sends
            // getSendData as the body.
            if ("GET".equals(method) && params.length() > 0) {
                url = url + (url.contains("?") ? "&" : "?") + params;
            }
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestMethod(method);
            // Published before sending, so cancel can disconnect a request that is blocked while
            // connecting or reading.
            connection = urlConnection;
            // This check skips sending when cancel arrived before the connection existed.
            statusCode = isCancelled ? HttpError.CANCEL : sendRequest(urlConnection, request);
            // Values below 100 are HttpError codes from sendRequest, meaning there is no response,
            // so headers and body stay null.
            if (statusCode >= 100) {
                headers = urlConnection.getHeaderFields();
                responseCharset = parseCharset(urlConnection.getContentType());
                // Statuses of 400 and above carry their body on the error stream; getErrorStream
                // may return null, which readBody turns into a null body.
                body = readBody(statusCode < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream());
            }
        } catch (IOException | RuntimeException e) {
            if (!isCancelled) {
                e.printStackTrace();
            }
            // IOExceptions are classified by type, so a MalformedURLException from a bad URL falls
            // back to IO_ERROR. Runtime exceptions always give IO_ERROR.
            statusCode = e instanceof IOException ? HttpError.getStatusCodeByException(e) : HttpError.IO_ERROR;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            connection = null;
        }
        // A cancel that lands after a response was read still wins, so the fail callback gets
        // CANCEL together with that response's headers and parsed body.
        if (isCancelled) {
            statusCode = HttpError.CANCEL;
        }
        if (statusCode >= 200 && statusCode < 300) {
            sendSuccessMessage(request.getMessageId(), headers, body);
        } else {
            sendFailMessage(request.getMessageId(), statusCode, headers, body);
        }
    }

    /**
     * 写入超时、请求头和请求体（POST），返回 HTTP 状态码；出错时返回 HttpError 中小于 100 的错误码
     */
    public int sendRequest(HttpURLConnection urlConnection, RequestParam request) {
        try {
            urlConnection.setConnectTimeout(request.getConnectTimeOut());
            urlConnection.setReadTimeout(request.getReadTimeOut());
            urlConnection.setUseCaches(false);
            for (Map.Entry<String, String> entry : request.getSendHeaderMap().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if ("POST".equals(urlConnection.getRequestMethod())) {
                String sendData = request.getSendData();
                byte[] data = sendData == null ? new byte[0] : sendData.getBytes(DEFAULT_CHARSET);
                urlConnection.setDoOutput(true);
                // The fixed length sets the body size to the UTF-8 byte count; null send data
                // sends an empty body of length 0.
                urlConnection.setFixedLengthStreamingMode(data.length);
                OutputStream out = urlConnection.getOutputStream();
                try {
                    out.write(data);
                    out.flush();
                } finally {
                    out.close();
                }
            }
            // getResponseCode connects if needed and reads the status line; when it cannot, it
            // throws an IOException that is mapped below.
            return urlConnection.getResponseCode();
        } catch (IOException e) {
            if (!isCancelled) {
                e.printStackTrace();
            }
            return HttpError.getStatusCodeByException(e);
        }
    }

    /**
     * 按成功数据类型解析，解析失败时数据为 null；在主线程回调 onSuccess
     */
    @SuppressWarnings("unchecked")
    public void sendSuccessMessage(final int messageId, final Map<String, List<String>> headers, byte[] responseByteData) {
        // Parsing happens on the worker thread, so the main thread only runs the callback; a body
        // that fails to parse gives null data, but the call is still a success.
        final T data = (T) parse(getResponseString(responseByteData, getResponseCharset()), successClass);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                responseCallback.onSuccess(messageId, headers, data);
            }
        });
    }

    /**
     * 按失败数据类型解析错误返回（没有或解析失败时为 null）；在主线程回调 onFail
     */
    @SuppressWarnings("unchecked")
    public void sendFailMessage(final int messageId, final int statusCode, final Map<String, List<String>> headers,
                                byte[] responseErrorByteData) {
        final E data = (E) parse(getResponseString(responseErrorByteData, getResponseCharset()), failClass);
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                responseCallback.onFail(messageId, statusCode, headers, data);
            }
        });
    }

    /**
     * An unknown charset name from Content-Type throws UnsupportedEncodingException, an
     * IOException, and the bytes are then decoded as UTF-8.
     */
    public String getResponseString(byte[] stringBytes, String charset) {
        if (stringBytes == null) {
            return null;
        }
        try {
            return new String(stringBytes, charset == null ? DEFAULT_CHARSET : charset);
        } catch (IOException e) {
            return new String(stringBytes, java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /**
     * 取消：断开连接，之后的结果按 HttpError.CANCEL 回调
     */
    public void cancel() {
        isCancelled = true;
        HttpURLConnection urlConnection = connection;
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
    }

    public String getResponseCharset() {
        return responseCharset;
    }

    public void setSuccessClass(Class<?> successClass) {
        this.successClass = successClass;
    }

    public Class<?> getFailClass() {
        return failClass;
    }

    public void setFailClass(Class<?> failClass) {
        this.failClass = failClass;
    }

    /**
     * 把字符串解析成 cls 类型；cls 为 String 时原样返回；解析失败返回 null
     */
    public static Object parse(String text, Class<?> cls) {
        if (text == null || cls == null) {
            return null;
        }
        // A String success or fail type returns the raw text, so bodies that are not JSON can
        // still be read.
        if (cls == String.class) {
            return text;
        }
        try {
            return JSON.parseObject(text, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从 object 的类（或其父类）继承 rawType 时写下的泛型实参里取第 index 个，取不到时返回 null。
     * 例如 new NYWrapResponseListener&lt;A, B&gt;(l) { } 可取到 A、B。
     */
    public static Class<?> getTypeArgument(Object object, Class<?> rawType, int index) {
        Class<?> cls = object.getClass();
        // Walks from the object's class up through its superclasses, checking each level's generic
        // superclass and then each generic interface. The first parameterized type whose raw class
        // is rawType or a subtype, and whose argument at index is a class, decides the result.
        while (cls != null && cls != Object.class) {
            Type[] interfaces = cls.getGenericInterfaces();
            Type[] types = new Type[interfaces.length + 1];
            types[0] = cls.getGenericSuperclass();
            System.arraycopy(interfaces, 0, types, 1, interfaces.length);
            for (Type type : types) {
                if (type instanceof ParameterizedType) {
                    ParameterizedType pType = (ParameterizedType) type;
                    Type raw = pType.getRawType();
                    if (raw instanceof Class && rawType.isAssignableFrom((Class<?>) raw)
                            && pType.getActualTypeArguments().length > index) {
                        Type arg = pType.getActualTypeArguments()[index];
                        // A nested argument such as List<Foo> yields its raw class List.
                        if (arg instanceof ParameterizedType) {
                            arg = ((ParameterizedType) arg).getRawType();
                        }
                        if (arg instanceof Class) {
                            return (Class<?>) arg;
                        }
                    }
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    private static String parseCharset(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("charset=")) {
                    // Example: application/json; charset="utf-8" gives utf-8; a Content-Type
                    // without a charset part gives the UTF-8 default.
                    return part.substring(8).replace("\"", "").trim();
                }
            }
        }
        return DEFAULT_CHARSET;
    }

    private static byte[] readBody(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed even when a read fails, and that IOException still reaches
            // doRequest.
            in.close();
        }
    }
}
