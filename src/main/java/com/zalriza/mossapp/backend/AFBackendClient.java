/*
 * Provides one shared asynchronous HTTP client whose GET and POST calls log the full address and
 * send each request to a path relative to Const.API_HOST.
 */
package com.zalriza.mossapp.backend;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AFBackendClient extends AsyncHttpClient {
	public static AFBackendClient _AFBackendClient = null;
	
	/**
	 * Creates the instance on the first call only, but reapplies the timeout and the form-encoded
	 * Content-Type header on every call.
	 */
	public static AFBackendClient sharedClient() {
		if (_AFBackendClient == null)
			_AFBackendClient = new AFBackendClient();
		_AFBackendClient.setTimeout(Const.TIMEOUT);
		_AFBackendClient.addHeader("Content-Type","application/x-www-form-urlencoded");
		return _AFBackendClient;
	}

    @Override
    public RequestHandle get(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		Log.print("URL IS is::" + Const.API_HOST + url);
        // The url argument is a suffix: a path "x" becomes Const.API_HOST + "x", with no separator
        // added.
        return super.get(Const.API_HOST + url, params, responseHandler);
    }
    
    @Override
    public RequestHandle post(String url, RequestParams params, ResponseHandlerInterface responseHandler) {
		Log.print("URL IS is::" + Const.API_HOST + url);
        return super.post(Const.API_HOST + url, params, responseHandler);
    }
    
    public void closeConnection() {
    	// Acts on the shared static instance, not on this, so it shuts down the connections of the
    	// client handed out by sharedClient.
    	_AFBackendClient.getHttpClient().getConnectionManager().shutdown();
    }
}
