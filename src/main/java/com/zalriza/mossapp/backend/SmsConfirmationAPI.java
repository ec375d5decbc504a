/*
 * Checks a code received by SMS for a phone number and, when the code is accepted, saves sign-in
 * state, name and token in preferences. callApi shows a progress dialog the user cannot cancel and
 * posts the country code, number and code through BackendAPIService. ApiListener handles the
 * reply. When "result" is not null, it writes the entries into Pref, may start a picture download,
 * and reports SUCCESS. A null result shows the CodeNotValid alert before reporting FAIL, while a
 * transport failure reports FAIL without any alert.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmsConfirmationAPI {

    private CustomDialog _customDialog;
    public ResponseListener responseListener;
    private Context context;

    private String PhoneNumber;
    private String confirmationCode;
    private String phoneCountryCode;


    /**
     * The argument order is number, code, country code, which differs from the order the
     * parameters are added to the request.
     */
    public SmsConfirmationAPI(Context context, ResponseListener responseListener,
                     String PhoneNumber, String confirmationCode, String phoneCountryCode ) {
        this.context = context;
        this.responseListener = responseListener;

        this.PhoneNumber = PhoneNumber;
        this.confirmationCode = confirmationCode;
        this.phoneCountryCode = phoneCountryCode;
    } // end constructor

    public void callApi() {

        if(_customDialog == null){
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        // Unlike the sign-up requests, this one carries no registration id or language.
        params.put("f", Const.SmsConfirmation);
        params.put("phoneCountryCode", phoneCountryCode);
        params.put("phoneNumber", PhoneNumber);
        params.put("confirmationCode", confirmationCode);

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The response carries the user token, so only the status is logged
            Log.print("" + this.getClass() + " SmsConfirmation RESPONSE ::: " + statusCode);
            super.onSuccess(statusCode, response);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            try {
                if (!response.isNull("result")) {
                    JSONArray arr = response.getJSONArray("result");
                    // All entries write the same keys, so the last one's values remain; an empty
                    // array still reports SUCCESS.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

						// This handler does not write PREF_USER_ID, so whatever value an earlier
						// step stored is left in place.
						Pref.setValue(context, "PREF_SIGNEDIN" , (obj.isNull("signedIn")) ? false :obj.getBoolean("signedIn"));
						// Only nulls are checked here, so empty-string picture fields still start
						// a download of the joined path.
						if(!obj.isNull("userPicturePath") && !obj.isNull("userPicture")){

                            new ImageDownloadAsync(null, obj.getString("userPicture"),
                                    obj.getString("userPicturePath") + obj.getString("userPicture"), true).execute();
						}
						Pref.setValue(context, "PREF_USER_NAME" ,(obj.isNull("userName")) ? "" : obj.getString("userName"));
						Pref.setValue(context, "PREF_USER_TOKEN" , (obj.isNull("userToken")) ? "" : obj.getString("userToken"));

                    }

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SmsConfirmation, Const.API_RESULT.SUCCESS, SmsConfirmationAPI.this);

                } else {

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }
                    // Only a null "result" shows this alert; it appears before the listener hears
                    // FAIL.
                    AlertDailogView.showAlert(context, context.getResources().getString(R.string.Alert), context.getString(R.string.CodeNotValid), 0).show();
                    responseListener.onResponce(Const.SmsConfirmation, Const.API_RESULT.FAIL, SmsConfirmationAPI.this);
                }
            } catch (Exception e) {
				// A parse error is only logged and the listener is never called, so the caller
				// gets no SUCCESS or FAIL.
				Log.error("LoginProcess", e);
                e.printStackTrace();

            }
        }


        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print("" + this.getClass() + " SmsConfirmation RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            // Transport or HTTP errors always reach the listener as FAIL.
            responseListener.onResponce(Const.SmsConfirmation, Const.API_RESULT.FAIL,
                    SmsConfirmationAPI.this);
        }

    };

}
