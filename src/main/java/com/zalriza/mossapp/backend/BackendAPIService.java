/*
 * Sends backend requests through the shared AFBackendClient and relays the replies to the caller's
 * JsonHttpResponseHandler. callService picks getService or postService from the method string and
 * passes an ntimes of 2; a non-positive ntimes makes either method report failure at once with an
 * empty JSON object instead of sending. postService wraps the caller's handler in one held in the
 * static inFlight set until its onFinish. That wrapper intercepts a token-mismatch error reply to
 * sign the user out and forwards other JSON object replies and failures. postNotificationName
 * turns an error type name into an alert dialog; here it is used for network failures.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import org.apache.http.Header;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BackendAPIService {

	/**
	 * Used for connectivity checks, string resources and the alerts shown on failure.
	 */
	public Context context;

	public BackendAPIService(Context context) {
		this.context = context;
	}

	/**
	 * A method other than the HTTP_GET or HTTP_POST constants sends nothing, and the handler is
	 * never called.
	 */
	public void callService(String service, String method, RequestParams parameters, JsonHttpResponseHandler responseHandler) {
		System.out.println("parameter is :: " + parameters);
		if (Const.HTTP_GET.equals(method)) {
			System.out.println("=============== get PArameter ==============");
			getService(service, 2, parameters, responseHandler);
		} else if (Const.HTTP_POST.equals(method)) {
			System.out.println("=============== Post PArameter ==============");
			postService(service, 2, parameters, responseHandler);

		}
	}

	/**
	 * ntimes only gates the request: any positive value sends it once, while zero or less reports
	 * onFailure(null, empty object) without a network call.
	 */
	public void getService(String service, int ntimes, RequestParams parameters, JsonHttpResponseHandler responseHandler) {
		if(ntimes <=0)
		{
			if(responseHandler!=null)
			{
				responseHandler.onFailure(null, new JSONObject());
			}
			return;
		}
		final AFBackendClient http = AFBackendClient.sharedClient();
		http.get(service, parameters, new JsonHttpResponseHandler() {
			public void onSuccess(int statusCode, JSONObject response) {
				super.onSuccess(statusCode, response);
				System.out.println(" respone :::: " + response);
				// The shared client's connection is closed before the caller's handler runs, on
				// both success and failure.
				http.closeConnection();
				responseHandler.onSuccess(statusCode, response);
			}

			@Override
			public void onFailure(Throwable error) {
				error.printStackTrace();
				super.onFailure(error);
				System.out.println(" error :::: "+error);
				http.closeConnection();
				responseHandler.onFailure(error,new JSONObject());
				// Besides relaying the failure to the caller, this shows a network-error alert.
				BackendAPIService.this.postNotificationName("networkError");
			}
		});

	}

	/**
	 * Uses the same ntimes rule as getService. After a forced sign-out, postService calls itself
	 * with 0, which turns the original request into an immediate failure for the caller.
	 */
	public void postService(final String service, int ntimes, final RequestParams parameters, final JsonHttpResponseHandler responseHandler) {
		System.out.println(" Post service calllllllllllllllllllll");

		if(ntimes <=0)
		{
			if(responseHandler!=null)
			{
				System.out.println(" failuerrrrrrrrrrrrr ::: "+responseHandler);

			}
			// On this path the caller's onFailure receives a null throwable.
			responseHandler.onFailure(null,new JSONObject());
			return;
		}else{

			final AFBackendClient http = AFBackendClient.sharedClient();
			http.post(service, parameters, hold(new JsonHttpResponseHandler(){

				@Override
				public void onFinish() {
					// Here this is the anonymous handler itself, the same object given to hold, so
					// its set entry is released once the library reports the request finished.
					inFlight.remove(this);
				}

				// This overload and the others down to onSuccess(String) only log and defer to the
				// library's default, so by themselves they pass nothing to the caller.
				@Override
				public void onSuccess(JSONArray response) {
					System.out.println("==========================6=================="+response);
					super.onSuccess(response);
				}

				@Override
				public void onSuccess(int statusCode, JSONArray response) {
					System.out.println("==========================4=================="+response);
					super.onSuccess(statusCode, response);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
					System.out.println("==========================1=================="+response);
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					System.out.println("==========================2=================="+statusCode);
					super.onSuccess(statusCode, headers, response);
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					System.out.println("==========================3=================="+statusCode);
					super.onSuccess(statusCode, headers, responseString);
				}

				@Override
				public void onSuccess(int statusCode, String responseString) {
					System.out.println("==========================5=================="+responseString);
					super.onSuccess(statusCode, responseString);
				}

				@Override
				public void onSuccess(JSONObject response) {
					System.out.println("==========================7==================");
					super.onSuccess(response);
				}

				@Override
				public void onSuccess(String response) {
					System.out.println("==========================8=================="+response);
					super.onSuccess(response);
				}
				// Only a JSON object reply reaches the caller, and only after the token check
				// below.
				@Override
				public void onSuccess(int statusCode, JSONObject response) {

					super.onSuccess(statusCode, response);
					System.out.println(" Respone 11 :::: " + statusCode);
					try {

						if(response.isNull("result"))
						{
							// The error text must match exactly apart from letter case. Any other
							// error reply, and any reply that has a result, goes to the caller
							// unchanged.
							if(response.getString("error").equalsIgnoreCase("Token mismatch. User has signed in on another device. Sign out and sign in again."))
							{
								// When online, the user is logged out through LogoutAPI; whatever
								// that call returns, the original handler is failed through
								// postService with ntimes 0, and the original request is not
								// resent. When offline, only an alert is shown and the caller's
								// handler gets no callback.
								if (Utils.isOnline(context)) {
									LogoutAPI accountAPIobj = new LogoutAPI(context, new ResponseListener() {
										@Override
										public void onResponce(String strapi, Const.API_RESULT status, Object Apiobj) {
											postService(service, 0, parameters, responseHandler);
										}
									});
									accountAPIobj.callApi();
								} else {
									AlertDailogView.showAlert(context, context.getString(R.string.No_internet_connection), context.getString(R.string.No_internet_message), 0).show();
								}
							}else{
								responseHandler.onSuccess(statusCode, response);
							}
						}else{
							responseHandler.onSuccess(statusCode, response);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable e, JSONArray errorResponse) {
					System.out.println("==========================9=================="+errorResponse);
					super.onFailure(e, errorResponse);
				}

				@Override
				public void onFailure(Throwable e, JSONObject errorResponse) {
					e.printStackTrace();
					System.out.println("==========================10=================="+errorResponse+e);
					super.onFailure(e, errorResponse);
					responseHandler.onFailure(e,new JSONObject());
				}

				@Override
				public void onFailure(Throwable error, String content) {
					System.out.println("==========================11=================="+error);
					super.onFailure(error, content);
				}


				@Override
				public void onFailure(Throwable error) {
					error.printStackTrace();
					super.onFailure(error);
					System.out.println(" Faile 11 ::: "+error);
					responseHandler.onFailure(error,new JSONObject());
					BackendAPIService.this.postNotificationName("networkError");
				}

			}));
		}
	}

	/**
	 * loopj's Handler reaches a response handler only through a weak reference, so a handler
	 * nothing else holds could be collected before its reply is delivered, and the reply lost.
	 * Each one is held here until it finishes.
	 */
	private static final Set<JsonHttpResponseHandler> inFlight = Collections.synchronizedSet(new HashSet<JsonHttpResponseHandler>());

	/**
	 * The handler is added before it is handed to the client, so it is referenced from the moment
	 * it can receive a reply.
	 */
	private static JsonHttpResponseHandler hold(JsonHttpResponseHandler handler) {
		inFlight.add(handler);
		return handler;
	}
	/**
	 * Maps an error type name to a title and message pair; names not listed below show nothing.
	 * Only "networkError" is posted from this class.
	 */
	public void postNotificationName(String errortype)
	{
		System.out.println(" Context ::: "+context);
		if("loginRequired".equals(errortype))
		{
			AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_login_alert), context.getResources().getString(R.string.api_login_msg), 0).show();

		}else if("noAuthorization".equals(errortype))
		{
			AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_unauthorized_alert), context.getResources().getString(R.string.api_unauthorized_msg), 0).show();

		}else if("networkError".equals(errortype))
		{
			AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_no_internet_alert), context.getResources().getString(R.string.api_no_internet_msg), 0).show();

		}else if("serverError".equals(errortype))
		{
			AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_server_alert), context.getResources().getString(R.string.api_server_msg), 0).show();

		}else if("apiError".equals(errortype))
		{
			// When Log.DO_SOP is set, the detailed API error text is shown; otherwise a generic
			// unexpected-error message is used.
			if (Log.DO_SOP) {
				AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_error_alert), context.getResources().getString(R.string.api_error_msg), 0).show();
			}else{
				AlertDailogView.showAlert(context, context.getResources().getString(R.string.api_unexpected_error_alert), context.getResources().getString(R.string.api_unexpected_error_msg), 0).show();
			}

		}
	}


}
