/*
 * Sends a Facebook sign-up request to the backend and saves the returned account details in
 * preferences. callApi shows a progress dialog the user cannot cancel. It builds POST parameters
 * from the constructor values plus the stored registration id and language, then passes them to
 * BackendAPIService with ApiListener as the handler. The handler dismisses the dialog and writes
 * each "result" entry's user id, signed-in flag, name and token into Pref. It starts a picture
 * download when both picture fields are present, then reports SUCCESS or FAIL to responseListener,
 * passing this instance as the source.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SignUpFacebookAPI {

    /**
     * Created on the first callApi and reused by later calls on the same instance, so repeated
     * calls show the same dialog.
     */
    private CustomDialog _customDialog;
    public ResponseListener responseListener;
    private Context context;

    private String facebookId;
    private String email;
    private String name;
    private String dateOfBirth;


    /**
     * The Facebook id argument is stored in facebookId; none of the values are checked here and
     * all are sent as given.
     */
    public SignUpFacebookAPI(Context context, ResponseListener responseListener,
                     String faceboosId, String email, String name, String dateOfBirth) {
        this.context = context;
        this.responseListener = responseListener;

        this.facebookId = faceboosId;
        this.email = email;
        this.name = name;
        this.dateOfBirth = dateOfBirth;
    } // end constructor

    public void callApi() {

        if(_customDialog == null){
            _customDialog = new CustomDialog(context);
        }
        // Not cancelable, so the dialog stays up until one of the handler callbacks dismisses it.
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.SignUpFacebook);
        params.put("facebookId", facebookId);
        params.put("name", name);
        params.put("email", email);
        // Sends an empty string when no registration id has been stored, and the app's language
        // resource when no language preference exists.
        params.put("androidRegistrationId", Pref.getValue(context, "registration_id", ""));
        params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
        params.put("dateOfBirth", dateOfBirth);

        // The request is asynchronous; its outcome arrives only through ApiListener.
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            // The response carries the user token, so only the status is logged
            Log.print("" + this.getClass() + " SignUpFacebook RESPONSE ::: " + statusCode);
            super.onSuccess(statusCode, response);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            try {
                // A missing or JSON-null "result" is treated as a failed sign-up even though the
                // HTTP call succeeded.
                if (!response.isNull("result")) {
                    JSONArray arr = response.getJSONArray("result");
                    // Every entry writes the same preference keys, so with several entries the
                    // last one wins; an empty array stores nothing but still reports SUCCESS.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

						Pref.setValue(context, "PREF_USER_ID", (obj.isNull("userId")) ? 0 : obj.getInt("userId") );
						Pref.setValue(context, "PREF_SIGNEDIN" , (obj.isNull("signedIn")) ? false : obj.getBoolean("signedIn"));
						// The download source is the path and file name joined directly, e.g. path
						// "img/" and file "a.jpg" give "img/a.jpg".
						if(!obj.isNull("userPicturePath") && !obj.isNull("userPicture")){
                            new ImageDownloadAsync(null, obj.getString("userPicture"),
                                    obj.getString("userPicturePath") + obj.getString("userPicture"), false).execute();
						}
						Pref.setValue(context, "PREF_USER_NAME" , (obj.isNull("userName")) ? "" : obj.getString("userName"));
						Pref.setValue(context, "PREF_USER_TOKEN" , (obj.isNull("userToken")) ? "" : obj.getString("userToken"));

                    }

                    // The dialog was already dismissed at the top of onSuccess, so this check
                    // normally finds it hidden and does nothing.
                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SignUpFacebook, Const.API_RESULT.SUCCESS, SignUpFacebookAPI.this);

                } else {

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SignUpFacebook, Const.API_RESULT.FAIL, SignUpFacebookAPI.this);
                }
            } catch (Exception e) {
				// If parsing throws, e.g. "result" is not an array or "userId" is not numeric, the
				// error is only logged: responseListener is not called, and any preferences
				// written before the error stay set.
				Log.error("LoginProcess", e);
                e.printStackTrace();

            }
        }


        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print("" + this.getClass() + " SignUpFacebook RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            // Transport or HTTP errors always reach the listener as FAIL.
            responseListener.onResponce(Const.SignUpFacebook, Const.API_RESULT.FAIL,
                    SignUpFacebookAPI.this);
        }

    };

}
