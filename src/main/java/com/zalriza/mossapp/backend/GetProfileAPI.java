/*
 * Loads the profile of the user whose token and id are stored into a UserBean and caches that
 * user's picture URL in preferences. callApi shows a non-cancelable dialog and posts the stored
 * credentials. ApiListener hides the dialog and maps each field of the result into objBean, using
 * defaults for missing values. It then writes PREF_USER_PIC_URL and reports SUCCESS or FAIL to
 * responseListener, passing this object so the caller can read objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetProfileAPI {

	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Public result that stays null until a reply with a result is parsed.
	 */
	public UserBean objBean;

	/**
	 * Constructor of GetProfileAPI Class.
	 * 
	 * @param context
	 * @param responseListener
	 */
	public GetProfileAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;

	}

	/**
	 * This method will call the service and get the response.
	 */
	public void callApi() {

		// Built once and reused on later calls.
		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		// Only the handlers below dismiss it; the user cannot.
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams parameter = new RequestParams();
		BackendAPIService backendAPIService = new BackendAPIService(context);
		parameter.put("f", Const.GetProfile);
		parameter.put("userToken",
				Pref.getValue(context, "PREF_USER_TOKEN", ""));
		parameter.put("userId",
				String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		backendAPIService.callService(Const.API_NAME, Const.HTTP_POST,
				parameter, ApiListener);

	}

	/**
	 * Json response handler for GetProfile api.
	 */
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(getClass() + " GetProfile RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);
			// Hidden before parsing so it closes even if parsing throws.
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			try {
				// isNull treats an absent key and JSON null alike, and both give FAIL.
				if (!response.isNull("result")) {
					JSONArray jsonArray = response.getJSONArray("result");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonobject = jsonArray.getJSONObject(i);
						// Each element creates a new bean and replaces objBean, so with several
						// elements the last one wins. An empty array leaves objBean as it was and
						// still reports SUCCESS.
						objBean = new UserBean();
						objBean.userId = !jsonobject.isNull("userId") ? jsonobject
								.getInt("userId") : 0;
						objBean.name = !jsonobject.isNull("name") ? jsonobject
								.getString("name") : "";
						objBean.dateOfBirth = !jsonobject.isNull("dateOfBirth") ? jsonobject
								.getString("dateOfBirth") : "";
						objBean.invoiceAddress = !jsonobject
								.isNull("invoiceAddress") ? jsonobject
								.getString("invoiceAddress") : "";
						objBean.invoiceZip = !jsonobject.isNull("invoiceZip") ? jsonobject
								.getString("invoiceZip") : "";
						objBean.invoiceCity = !jsonobject.isNull("invoiceCity") ? jsonobject
								.getString("invoiceCity") : "";
						// Missing booleans default to false and missing strings to an empty
						// string.
						objBean.shippingAddressSameAsInvoice = !jsonobject
								.isNull("shippingAddressSameAsInvoice") ? jsonobject
								.getBoolean("shippingAddressSameAsInvoice")
								: false;
						objBean.hasPassword = !jsonobject.isNull("hasPassword") ? jsonobject
								.getBoolean("hasPassword") : false;
						objBean.shippingAddress = !jsonobject
								.isNull("shippingAddress") ? jsonobject
								.getString("shippingAddress") : "";
						objBean.shippingZip = !jsonobject.isNull("shippingZip") ? jsonobject
								.getString("shippingZip") : "";
						objBean.shippingCity = !jsonobject.isNull("shippingCity") ? jsonobject
								.getString("shippingCity") : "";
						objBean.shippingName = !jsonobject.isNull("shippingName") ? jsonobject
								.getString("shippingName") : "";
						objBean.phoneNumber = !jsonobject.isNull("phoneNumber") ? jsonobject
								.getString("phoneNumber") : "";
						objBean.profilePicture = !jsonobject
								.isNull("profilePicture") ? jsonobject
								.getString("profilePicture") : "";
						objBean.picturePath = !jsonobject.isNull("picturePath") ? jsonobject
								.getString("picturePath") : "";
						// The URL is the path followed by the file name, so "pics/" and "u1.jpg"
						// give "pics/u1.jpg". If either part is empty, "0" is stored instead. This
						// runs once per element, so the last element's value is the one left in
						// preferences.
						if (!objBean.profilePicture.equals("")	&& !objBean.picturePath.equals("")) {
							String userPicURL = objBean.picturePath	+ objBean.profilePicture;
							Pref.setValue(context, "PREF_USER_PIC_URL",userPicURL);
						} else {
							Pref.setValue(context, "PREF_USER_PIC_URL", "0");
						}
						objBean.email = !jsonobject.isNull("email") ? jsonobject
								.getString("email") : "";
						objBean.gender = !jsonobject.isNull("gender") ? jsonobject
								.getString("gender") : "";
						// Counts and the rebate are kept as the strings received, with "" when
						// absent.
						objBean.numberOfSizesSelected = !jsonobject
								.isNull("numberOfSizesSelected") ? jsonobject.getString("numberOfSizesSelected")
								: "";
						objBean.numberOfInterestsSelected = !jsonobject.isNull("numberOfInterestsSelected") ? jsonobject.getString("numberOfInterestsSelected")
								: "";
						objBean.minimumRebate = !jsonobject.isNull("minimumRebate") ? jsonobject.getString("minimumRebate")
								: "";
					}

					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetProfile,
							Const.API_RESULT.SUCCESS, GetProfileAPI.this);

				} else {
					if (_customDialog != null) {
						if (_customDialog.isShowing()) {
							_customDialog.dismiss();
						}
					}
					responseListener.onResponce(Const.GetProfile,
							Const.API_RESULT.FAIL, GetProfileAPI.this);
				}

			} catch (Exception exception) {

				// Errors are only logged, and no listener call follows.
				Log.error("GetProfile Process", exception);
				exception.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " GetProfile RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);
			if (_customDialog != null) {
				if (_customDialog.isShowing()) {
					_customDialog.dismiss();
				}
			}
			// Network or HTTP errors report FAIL, and objBean and the stored picture URL keep
			// their earlier values.
			responseListener.onResponce(Const.GetProfile, Const.API_RESULT.FAIL,
					GetProfileAPI.this);
		}
	};

}
