/*
 * Sends a phone number to the backend and saves the user details it returns in preferences.
 * callApi shows a progress dialog the user cannot cancel. It posts the country code, the number
 * and the stored registration id through BackendAPIService, and ApiListener handles the reply.
 * When "result" is not null, the handler writes the user id, the existing-user and code-sent
 * flags, the picture URL and the name into Pref, then reports SUCCESS. A null result or a failed
 * request reports FAIL. No user token is stored by this step.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpPhoneAPI {

    private CustomDialog _customDialog;
    public ResponseListener responseListener;
    private Context context;

    /**
     * Sent as "phoneNumber"; the country code travels as its own parameter rather than as part of
     * this string.
     */
    private String PhoneNumber;
    private String phoneCountryCode;


    public SignUpPhoneAPI(Context context, ResponseListener responseListener,
                     String PhoneNumber, String phoneCountryCode) {
        this.context = context;
        this.responseListener = responseListener;

        this.PhoneNumber = PhoneNumber;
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

        params.put("f", Const.SignUpPhone);
        params.put("phoneCountryCode", phoneCountryCode);
        params.put("phoneNumber", PhoneNumber);
        // Falls back to an empty string when no registration id has been stored.
        params.put("androidRegistrationId", Pref.getValue(context, "registration_id", ""));

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print("" + this.getClass() + " SignUpPhone RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            try {
                if (!response.isNull("result")) {
                    JSONArray arr = response.getJSONArray("result");
                    // Each entry overwrites the same keys, so the last entry's values remain; an
                    // empty array changes nothing yet still reports SUCCESS.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        Pref.setValue(context, "PREF_USER_ID" , (obj.isNull("userId")) ? 0 : obj.getInt("userId"));
                        // Stored under the key exactly as spelled here, so any code that reads it
                        // must use the same string.
                        Pref.setValue(context, "PREF_EXSISTING_USER" , (obj.isNull("existingUser")) ? false : obj.getBoolean("existingUser"));
                        Pref.setValue(context, "PREF_CONFORMATION_CODE_SENT" , (obj.isNull("confirmationCodeSent")) ? false : obj.getBoolean("confirmationCodeSent"));
                        // Stored as "0" when either part is null or empty, otherwise as the two
                        // parts joined, e.g. "pics/" and "u1.png" give "pics/u1.png"; either way
                        // the key is written.
                        if (obj.isNull("userPicturePath") || obj.isNull("userPicture") ||
                              obj.getString("userPicturePath").equals("") || obj.getString("userPicture").equals("")) {

                            Pref.setValue(context, "PREF_USER_PIC_URL", "0");

                        } else {
                            String pic = obj.getString("userPicturePath") + obj.getString("userPicture");
                            Pref.setValue(context, "PREF_USER_PIC_URL", pic);
                        }
                        // A null name clears any earlier value to an empty string instead of
                        // leaving it unchanged.
                        Pref.setValue(context, "PREF_USER_NAME" , (obj.isNull("userName")) ? "" : obj.getString("userName"));
                    }

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SignUpPhone, Const.API_RESULT.SUCCESS, SignUpPhoneAPI.this);

                } else {

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SignUpPhone, Const.API_RESULT.FAIL, SignUpPhoneAPI.this);
                }
            } catch (Exception e) {
				// A parse error is only logged: the listener is not called, and keys written
				// before the error keep their new values.
				Log.error("LoginProcess", e);
                e.printStackTrace();

            }
        }


        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print("" + this.getClass() + " SignUpPhone RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            // Transport or HTTP errors always reach the listener as FAIL, with no alert shown.
            responseListener.onResponce(Const.SignUpPhone, Const.API_RESULT.FAIL,
                    SignUpPhoneAPI.this);
        }

    };

}
