/*
 * Collects what one HTTP request needs: a messageId echoed back in callbacks, the address, connect
 * and read timeouts, headers, send data and files to upload. Callers fill it through the add and
 * set methods. The download and upload managers then read the headers, send data, file list and
 * timeouts back out, and getParamString turns the send data into a form-encoded string.
 */
package com.dalvenor.lazy.net.http.core;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数：messageId、地址、请求头、发送数据、上传文件和超时时间
 */
public class RequestParam {
    private int messageId;
    private String url;
    /**
     * Timeouts are in milliseconds and are passed straight to the HTTP client, so the defaults are
     * 15 and 30 seconds.
     */
    private int connectTimeOut = 15 * 1000;
    private int readTimeOut = 30 * 1000;
    /**
     * LinkedHashMap keeps insertion order, so headers and send data go out in the order they were
     * added; adding a key again replaces its value but keeps its first position.
     */
    private Map<String, String> sendHeaderMap = new LinkedHashMap<>();
    private Map<String, Object> sendDataMap = new LinkedHashMap<>();
    private List<FileParam> fileList = new ArrayList<>();

    public RequestParam(int messageId, String url) {
        this.messageId = messageId;
        this.url = url;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }

    public void setConnectTimeOut(int connectTimeOut) {
        this.connectTimeOut = connectTimeOut;
    }

    public int getReadTimeOut() {
        return readTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeOut = readTimeOut;
    }

    public void addHeader(String name, String value) {
        sendHeaderMap.put(name, value);
    }

    /**
     * Returns the field itself, so a caller's changes to the map affect this request.
     */
    public Map<String, String> getSendHeaderMap() {
        return sendHeaderMap;
    }

    public void addSendData(String key, Object value) {
        sendDataMap.put(key, value);
    }

    public void addSendData(Map<String, Object> dataMap) {
        if (dataMap != null) {
            sendDataMap.putAll(dataMap);
        }
    }

    /**
     * 已添加的发送数据（按添加顺序）
     */
    public Map<String, Object> getUrlWithParam() {
        return sendDataMap;
    }

    /**
     * 发送数据编码成 key=value&key2=value2，GET 请求拼在地址后
     */
    public String getParamString() {
        // Each key and value is URL-encoded as UTF-8, and '&' goes only between entries; for
        // example {q=a b, n=1} gives q=a+b&n=1, and a null value becomes the text null.
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : sendDataMap.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    /**
     * POST 请求体，默认为表单编码，子类可改成 JSON 等格式
     */
    public String getSendData() {
        return getParamString();
    }

    /**
     * 添加上传文件
     *
     * @param name     表单字段名
     * @param path     文件路径
     * @param mimeType 文件类型，如 image/jpeg
     * @throws FileNotFoundException 文件不存在时
     */
    public void addFile(String name, String path, String mimeType) throws FileNotFoundException {
        // A null path, a directory and a missing file all throw with the path as the message, so
        // the list only receives regular files that existed when they were added.
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(path);
        }
        fileList.add(new FileParam(name, file, mimeType));
    }

    public List<FileParam> getFileList() {
        return fileList;
    }

    public static class FileParam {
        public final String name;
        public final File file;
        public final String mimeType;

        public FileParam(String name, File file, String mimeType) {
            this.name = name;
            this.file = file;
            this.mimeType = mimeType;
        }
    }
}
