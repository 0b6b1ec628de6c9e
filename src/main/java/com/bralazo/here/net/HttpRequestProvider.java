/*
 * Sends form requests on behalf of one screen's HttpActionHandle and reports each one back to it
 * as start, then error or parsed data, then finish, all tagged with actionName. The two request
 * overloads go through the Volley queue held by HttpStringRequest, while post builds a multipart
 * body and sends it with its own AsyncHttpClient. Before sending, addToken writes token, city and,
 * when known, lat/lon into the caller's map. A response body reaches DataParse only when
 * JsonUtils.isSuccess accepts it; otherwise the server's message goes to handleActionError. Volley
 * requests can be cancelled by tags built from actionHandle.hashCode().
 */
package com.bralazo.here.net;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.bralazo.here.Constants;
import com.bralazo.here.MyApplication;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.utils.JsonUtils;
import com.bralazo.here.utils.LogUtils;
import com.bralazo.here.utils.PreferenceHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class HttpRequestProvider {

    /**
     * Passed back in every callback so one handler can tell which action the events belong to.
     */
    private String actionName;
    private HttpActionHandle actionHandle;
    /**
     * Its request queue is used both for sending and for cancelling by tag.
     */
    private HttpStringRequest httpStringRequest;
    /**
     * Used only by post; unlike ImageUpLoader, no timeout is set on it here.
     */
    private AsyncHttpClient client;

    public HttpRequestProvider(Context context, HttpActionHandle actionHandle, String actionName) {
        super();
        this.actionHandle = actionHandle;
        this.actionName = actionName;
        httpStringRequest = HttpStringRequest.getinstance(context);
        client = new AsyncHttpClient();
    }

    /**
     * 取消某请求
     */
    public void cancleRequest(String id) {
        LogUtils.i("cancle------" + id + actionHandle.hashCode());

        RequestQueue requestQueue = httpStringRequest.getRequestQueue();
        // Matches only the exact tag of handler hash followed by id, e.g. hash 1234 and id "list"
        // gives "1234list"; requests queued with any other tag stay.
        requestQueue.cancelAll(actionHandle.hashCode() + id);
    }

    /**
     * 取消页面的全部请求
     */
    public void cancleAllRequest() {
        LogUtils.i("cancleAllRequest------" + actionHandle.hashCode());
        RequestQueue requestQueue = httpStringRequest.getRequestQueue();
        requestQueue.cancelAll(new RequestQueue.RequestFilter() {

            @Override
            public boolean apply(Request<?> request) {
                // Prefix test, so every tag built from this handler's hash plus any id is
                // cancelled in one pass.
                String tagPre = actionHandle.hashCode() + "";
                String tag = (String) request.getTag();
                // Untagged requests return null here and are kept.
                if (tag != null) {
                    if (tag.startsWith(tagPre)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 网络请求
     */
    public void request(int method, Map<String, String> params, String actionUrl, DataParse dataParse) {
        // Start is reported synchronously before queueing, so the handler sees it even if the
        // request fails at once.
        actionHandle.handleActionStart(actionName, null);
        // Mutates the caller's map in place; a null map is passed on unchanged.
        addToken(params);
        httpStringRequest.request(actionHandle, method, actionUrl, params, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.i("onResponse------" + actionName + "------" + response);
                // A null body skips both parse and error, but finish below still fires.
                if (response != null) {
                    if (JsonUtils.isSuccess(response)) {
                        try {
                            // Every exception from the parser, not just the declared Gson ones, is
                            // caught and shown as the generic busy message.
                            dataParse.onParse(response);
                        } catch (Exception e) {
                            actionHandle.handleActionError(actionName, "服务器繁忙，请稍后重试！");
                            e.printStackTrace();
                        }
                    } else {
                        actionHandle.handleActionError(actionName, JsonUtils.getResponseMessage(response));
                    }
                }
                // Reached on every path of onResponse, so finish always follows any error or
                // parse.
                actionHandle.handleActionFinish(actionName, null);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // VolleyErrorHelper turns the error type into a user-facing message.
                actionHandle.handleActionError(actionName, VolleyErrorHelper.getMessage(error));
                actionHandle.handleActionFinish(actionName, null);
            }
        });
    }

    /**
     * 网络请求
     */
    public void request(int method, Map<String, String> params, Map<String, String> headerparams, String actionUrl, DataParse dataParse) {
        // Same flow as the overload above; the only difference is that headerparams is forwarded
        // instead of null.
        actionHandle.handleActionStart(actionName, null);
        addToken(params);
        httpStringRequest.request(actionHandle, method, actionUrl, params, headerparams, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtils.i("onResponse------" + actionName + "------" + response);
                if (response != null) {
                    if (JsonUtils.isSuccess(response)) {
                        try {
                            dataParse.onParse(response);
                        } catch (Exception e) {
                            actionHandle.handleActionError(actionName, "服务器繁忙，请稍后重试！");
                            e.printStackTrace();
                        }
                    } else {
                        actionHandle.handleActionError(actionName, JsonUtils.getResponseMessage(response));
                    }
                }
                actionHandle.handleActionFinish(actionName, null);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                actionHandle.handleActionError(actionName, VolleyErrorHelper.getMessage(error));
                actionHandle.handleActionFinish(actionName, null);
            }
        });
    }

    /**
     * 网络请求， 带图片上传
     */
    public void post(Map<String, String> params, String actionUrl, final DataParse dataParse) {
        // params must not be null: addToken skips a null map, but the keySet loop below would
        // throw NullPointerException.
        addToken(params);
        RequestParams requestParams = new RequestParams();
        try {
            for (String key : params.keySet()) {
                requestParams.put(key, params.get(key));
            }
            // Always attaches the fixed cache file upload.png, whatever the caller passed. If it
            // is missing, only the text fields are posted (RequestParams does not refuse it).
            File uploadFile = new File(Constants.FileCachePath + "upload.png");
            if (uploadFile.exists()) {
                requestParams.put("uploadFile", uploadFile);
            }

        } catch (FileNotFoundException e) {
            // Only printed; the request is still posted, possibly without the file.
            e.printStackTrace();
        }
        LogUtils.i("url-----" + actionUrl + requestParams.toString());
        // Here start and finish come from the client's onStart and onFinish callbacks rather than
        // being called before and after the request directly.
        client.post(actionUrl, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                actionHandle.handleActionStart(actionName, null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The client calls onFinish after onSuccess or onFailure, so finish still comes
                // last.
                actionHandle.handleActionFinish(actionName, null);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                // Status code and body are ignored; every failure shows the same message.
                actionHandle.handleActionError(actionName, "服务器繁忙，请稍后重试！");
            }

            @Override
            public void onSuccess(String content) {
                LogUtils.i("onResponse------" + actionName + "------" + content);
                // A null body produces no error callback here, only the finish from onFinish.
                if (content != null) {
                    if (JsonUtils.isSuccess(content)) {
                        try {
                            dataParse.onParse(content);
                        } catch (Exception e) {
                            actionHandle.handleActionError(actionName, "服务器繁忙，请稍后重试！");
                            e.printStackTrace();
                        }
                    } else {
                        actionHandle.handleActionError(actionName, JsonUtils.getResponseMessage(content));
                    }
                }
            }
        });
    }

    /**
     * Puts the saved "uid" preference (empty string when unset) as token, the current city's key,
     * and lat/lon as decimal strings when a position exists; any caller values under these keys
     * are overwritten.
     */
    private void addToken(Map<String, String> map) {
        if (map != null) {
            map.put("token", PreferenceHelper.getString("uid", ""));
            map.put("city", MyApplication.getInstance().getCurrentCity().getKey());
            if (MyApplication.getLocalPosition() != null) {
                map.put("lat", MyApplication.getLocalPosition().getLatitude() + "");
                map.put("lon", MyApplication.getLocalPosition().getLongitude() + "");
            }

        }

    }

    /**
     * 数据解析后续处理
     */
    public static interface DataParse {
        /**
         * Called with the raw JSON body only after JsonUtils.isSuccess has passed; it runs on the
         * response callback.
         */
        void onParse(String data) throws JsonParseException, JsonSyntaxException, JsonIOException;
    }

}
