package com.bralazo.here.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns Volley errors into user-facing messages.
 */
public class VolleyErrorHelper {
    /**
     * @return 返回适当的响应错误类型
     */
    public static String getMessage(Object error) {
        String erroString ="";       
        // Server and auth failures are checked first so their response body can be used. Null or
        // unknown errors fall to the generic message.
        if ((error instanceof ServerError) || (error instanceof AuthFailureError)) {    
            //Error indicating that there was a server error or an authentication failure when performing a Request.
            erroString = handleServerError(error);
        }else if (error instanceof ParseError) {
        	//Indicates that there was an error parsing the response
        	erroString = "解析错误";
        }else if ((error instanceof NoConnectionError) || (error instanceof NetworkError)) {
        	//Error indicating that there was a network problem.
        	//Error indicating that there was no connection available 	
        	erroString = "请检查网络连接！";
        }else if (error instanceof TimeoutError) {
        	//Error Indicating the connection timeout.    	
        	erroString = "请求超时！";
        }else {
        	//Base class for Volley errors.      	
        	erroString = "请求错误！";
        }      
        return erroString;
    }

    /**
     * @return 返回适当的响应错误类型
     */
    private static String handleServerError(Object error) {
        // Only reached for ServerError or AuthFailureError, so the cast holds.
        VolleyError er = (VolleyError)error;
        NetworkResponse response = er.networkResponse;
        String erroString;
        if (response != null) {
            switch (response.statusCode) {
                case 404:
                case 422:
                case 401:
                    // For 401, 404 and 422 the trimmed response body itself becomes the message,
                    // decoded with the platform default charset.
                    erroString = new String(response.data);
                    erroString = erroString.trim();
                    break;
                default:
                	erroString = "服务器错误！";
                    break;
            }
        }else {
        	// An error with no network response gets the generic message.
        	erroString = "请求错误！";
        }
        return erroString;
    }
}
