/*
 * Logs the user out on the backend and clears the local session when the server confirms it.
 * callApi shows a non-cancelable dialog and posts the stored token and user id. ApiListener saves
 * the server's "logout" flag, and when it is true wipes the stored token, user id and name and
 * deletes the saved profile picture before reporting SUCCESS. A missing "result" or a failed
 * request reports FAIL and leaves the session untouched.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.io.File;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class LogoutAPI
{
	private CustomDialog _customDialog;
	public ResponseListener responseListener;
	private Context context;

	public LogoutAPI(Context m_context,ResponseListener m_responseListener) {
		context = m_context;
		responseListener = m_responseListener;
	}

	public void callApi(){
		if(_customDialog==null)
		{
			_customDialog=new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService apiservice = new BackendAPIService(context);
		params.put("f", Const.logout);
		params.put("userToken", Pref.getValue(context,"PREF_USER_TOKEN",""));
		params.put("userId", Pref.getValue(context,"PREF_USER_ID",0)+"");

		apiservice.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode,  org.json.JSONObject response) {
			Log.print(this.getClass() + " logout RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			try {
				if(!response.isNull("result"))
				{

					JSONArray result = response.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject obj = result.getJSONObject(i);
						// The flag is stored first and read back below, so PREF_LOGOUT stays set
						// to the server's answer after this call; absent or null counts as false.
						Pref.setValue(context,"PREF_LOGOUT", (!obj.isNull("logout")) ? obj.getBoolean("logout") : false);
						// Clear the stored session and profile picture once logged out
						if(Pref.getValue(context,"PREF_LOGOUT", false))
						{
							Pref.setValue(context,"PREF_USER_TOKEN", "");
							// Reset to the same defaults the API classes fall back on, so a later
							// request sends an empty token and "0".
							Pref.setValue(context,"PREF_USER_ID",0);
							Pref.setValue(context,"PREF_USER_NAME","");
							
							// The picture lives under Const.DIR_USERDATA, and deletion is skipped
							// when the file is absent.
							File f = new File(Const.DIR_USERDATA+"/"+Const.PROFILEPIC_NAME);
							if(f.exists())
							{
								f.delete();
							}
						}
					}
					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					// SUCCESS only means the server sent a result, even when its logout flag was
					// false; PREF_LOGOUT shows whether the session was cleared.
					responseListener.onResponce(Const.logout, Const.API_RESULT.SUCCESS, LogoutAPI.this);
				}
				else
				{ 
					if (_customDialog!= null && _customDialog.isShowing())
						_customDialog.dismiss();
					responseListener.onResponce(Const.logout, Const.API_RESULT.FAIL, LogoutAPI.this);
				}
			} 
			catch (Exception e) 
			{
				// Exceptions are only logged, so the listener is not called; the dialog was
				// already dismissed at the start of onSuccess.
				Log.error("LoginProcess",e);
				e.printStackTrace();
			}
		}

		// A failed request closes the dialog and reports FAIL, leaving the token, user id and
		// PREF_LOGOUT as they were.
		@Override
		public void onFailure(Throwable e,  org.json.JSONObject errorResponse) {
			Log.print(this.getClass() + " logout RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog!= null && _customDialog.isShowing())
				_customDialog.dismiss();
			responseListener.onResponce(Const.logout, Const.API_RESULT.FAIL, LogoutAPI.this);
		}
	};
}
