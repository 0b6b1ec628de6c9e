/*
 * Posts images as multipart form data through an AsyncHttpClient with a 20-second timeout,
 * reporting start, success or error, and finish to an HttpActionHandle under the fixed action name
 * "uploadImage". Three overloads differ in how the file is prepared and named: scaled by
 * PhotoOperate, reduced by BitmapUtils under a caller key, or two files sent as they are. Only the
 * first adds the token, city and location fields; the others send the caller's map unchanged. On
 * success the handler receives "ok" from the first and third, and the raw body from the second.
 */
package com.bralazo.here.net;

import android.content.Context;
import android.util.Log;

import com.bralazo.here.MyApplication;
import com.bralazo.here.interf.HttpActionHandle;
import com.bralazo.here.utils.BitmapUtils;
import com.bralazo.here.utils.JsonUtils;
import com.bralazo.here.utils.PhotoOperate;
import com.bralazo.here.utils.PreferenceHelper;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

public class ImageUpLoader {
	
	private HttpActionHandle actionHandle;
	private AsyncHttpClient client;
	/**
	 * Kept only to build the PhotoOperate used by the first overload.
	 */
	private Context context;
	
	public ImageUpLoader(Context context,HttpActionHandle actionHandle) {
		client = new AsyncHttpClient();
		// 20*1000 ms, so 20 seconds.
		client.setTimeout(20*1000);
		this.actionHandle = actionHandle;
		this.context = context;
	}
	
	/**
	 * map must not be null: addToken tolerates null, but the keySet loop would throw
	 * NullPointerException.
	 */
	public void uploadImage(String url,File uploadFile,Map<String,String> map){
		RequestParams requestParams = new RequestParams();
		// Writes the token fields into the caller's map before it is copied.
		addToken(map);
		try {
			for (String key : map.keySet()) {
				requestParams.put(key, map.get(key));
			}
			String path = uploadFile.getAbsolutePath();
			// Sends the output of PhotoOperate.scal instead of the original file. Any exception
			// is reported as an error and nothing is posted.
			requestParams.put("uploadFile", new PhotoOperate(context).scal(path));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			actionHandle.handleActionError("uploadImage", "图片上传失败");
			// Returning here means the handler gets an error with no start or finish callback.
			return;
		} catch (Exception e) {
			e.printStackTrace();
			actionHandle.handleActionError("uploadImage", "图片上传失败");
			return;
		}
		client.post(url, requestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				actionHandle.handleActionStart("uploadImage", null);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				actionHandle.handleActionFinish("uploadImage", null);
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				actionHandle.handleActionError("uploadImage", "图片上传失败");
			}

			@Override
			public void onSuccess(String content) {
                Log.i("", "-----uploadImage---------"+content);
				if (content != null) {
					if (JsonUtils.isSuccess(content)) {
						// The response body is not passed on; callers only learn that the upload
						// succeeded.
						actionHandle.handleActionSuccess("uploadImage", "ok");
					}else {
						actionHandle.handleActionError("uploadImage", JsonUtils.getResponseMessage(content));
					}
				}else {
					// Unlike HttpRequestProvider, a null body is reported as an error.
					actionHandle.handleActionError("uploadImage", "图片上传失败");
				}
			}
		});
	}
	
	/**
	 * No addToken here: only the caller's fields are sent, and the file goes under the
	 * caller-chosen key.
	 */
	public void uploadImage(String url,String key,File uploadFile,Map<String,String> map){
		RequestParams requestParams = new RequestParams();
		try {
			for (String k : map.keySet()) {
				requestParams.put(k, map.get(k));
			}
			String path = uploadFile.getAbsolutePath();
			// The returned path, not the original file, is what gets uploaded.
			String thumbPath = BitmapUtils.getThumbUploadPath(path, 800);
			requestParams.put(key, new File(thumbPath));
		} catch (FileNotFoundException e) {
			// Only printed; the post still goes out, possibly without the image, and no error is
			// reported for it.
			e.printStackTrace();
		}
		client.post(url, requestParams, new AsyncHttpResponseHandler() {
			
			@Override
			public void onStart() {
				super.onStart();
				actionHandle.handleActionStart("uploadImage", null);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				actionHandle.handleActionFinish("uploadImage", null);
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				super.onFailure(statusCode, error, content);
				actionHandle.handleActionError("uploadImage", "图片上传失败");
			}
			
			@Override
			public void onSuccess(String content) {
                Log.i("", "-----uploadImage---------"+content);
				if (content != null) {
					if (JsonUtils.isSuccess(content)) {
						// Passes the full body so the caller can parse it.
						actionHandle.handleActionSuccess("uploadImage", content);
					}else {
						actionHandle.handleActionError("uploadImage", JsonUtils.getResponseMessage(content));
					}
				}else {
					actionHandle.handleActionError("uploadImage", "图片上传失败");
				}
			}
		});
	}

    /**
     * Also sends no token fields; the two files go under the fixed keys ident_pic_1 and
     * ident_pic_2.
     */
    public void uploadImage(String url,Map<String,String> map,File uploadFile1,File uploadFile2){
        RequestParams requestParams = new RequestParams();
        try {

            for (String k : map.keySet()) {
                requestParams.put(k, map.get(k));
            }
            // If this put throws, the second file is never added, yet the request is still posted.
            requestParams.put("ident_pic_1", uploadFile1);
            requestParams.put("ident_pic_2",uploadFile2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        client.post(url, requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                actionHandle.handleActionStart("uploadImage", null);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                actionHandle.handleActionFinish("uploadImage", null);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                super.onFailure(statusCode, error, content);
                actionHandle.handleActionError("uploadImage", "图片上传失败");
            }

            @Override
            public void onSuccess(String content) {
                Log.i("", "-----uploadImage---------"+content);
                if (content != null) {
                    if (JsonUtils.isSuccess(content)) {
                        actionHandle.handleActionSuccess("uploadImage", "ok");
                    }else {
                        actionHandle.handleActionError("uploadImage", JsonUtils.getResponseMessage(content));
                    }
                }else {
                    actionHandle.handleActionError("uploadImage", "图片上传失败");
                }
            }
        });
    }
	
	/**
	 * Fills the same fields as HttpRequestProvider.addToken, overwriting caller values with the
	 * same keys.
	 */
	private void addToken(Map<String, String> map) {
		if (map != null) {
			map.put("token", PreferenceHelper.getString("uid", ""));
			map.put("city", MyApplication.getInstance().getCurrentCity().getKey());
			if (MyApplication.getLocalPosition() != null) {
				map.put("lat", MyApplication.getLocalPosition().getLatitude()+"");
				map.put("lon", MyApplication.getLocalPosition().getLongitude()+"");
			}
			
		}
		
	}
}
