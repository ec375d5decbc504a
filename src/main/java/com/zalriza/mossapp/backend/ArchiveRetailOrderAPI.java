/*
 * Asks the backend to archive one retail order and reports the outcome through a ResponseListener.
 * callApi shows a non-cancelable progress dialog, builds a POST with the function code, order id,
 * language and stored session values, and hands it to BackendAPIService. ApiListener then closes
 * the dialog, reads paymentApproved from the reply and calls onResponce with SUCCESS or FAIL. It
 * passes this object, so the listener reads paymentApproved from it.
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

public class ArchiveRetailOrderAPI {

    /**
     * Created on the first callApi and reused by later calls on the same instance.
     */
    private CustomDialog _customDialog;
    private String orderId;
    private Context context;
    public ResponseListener responseListener;

    /**
     * Holds the value from the last entry of the result array; it stays false when the key is null
     * or absent, or when no reply has been parsed yet.
     */
    public boolean paymentApproved;

    public  ArchiveRetailOrderAPI(Context context, ResponseListener responseListener, String orderId)
    {
        this.context = context;
        this.responseListener = responseListener;
        this.orderId =orderId;
    }

    public void callApi()
    {
        if (_customDialog == null) {
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();
        RequestParams params = new RequestParams();
        BackendAPIService backendAPIServiceObj = new BackendAPIService(context);

        params.put("f", Const.ArchiveRetailOrder);
        params.put("orderId", orderId);
        // When nothing is stored, the language falls back to the app's string resource, the token
        // to an empty string and the user id to 0, so the request is still sent.
        params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        backendAPIServiceObj.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " ArchiveRetailOrder RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            if (_customDialog != null && _customDialog.isShowing())
                _customDialog.dismiss();

            try {

                // A reply whose "result" is null or absent is treated as a backend logic error.
                if (!response.isNull("result")) {

                    JSONArray result = response.getJSONArray("result");

                    for (int l = 0; l < result.length(); l++) {

                        JSONObject resultObj = result.getJSONObject(l);

                        // Each entry overwrites the field, so entries [true, false] leave it
                        // false.
                        paymentApproved = (resultObj.isNull("paymentApproved") ? false :resultObj.getBoolean("paymentApproved"));

                    }

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();

                    // SUCCESS only means a result array came back; the listener must check
                    // paymentApproved to learn the outcome.
                    responseListener.onResponce(Const.ArchiveRetailOrder, Const.API_RESULT.SUCCESS, ArchiveRetailOrderAPI.this);


                }else {

                    // getString throws when "error" is missing; the catch below then closes the
                    // dialog, but onResponce is not called.
                    AlertDailogView.showAlert(context,context.getResources().getString(R.string.api_logic_error),response.getString("error"),0).show();


                    responseListener.onResponce(Const.ArchiveRetailOrder, Const.API_RESULT.FAIL, ArchiveRetailOrderAPI.this);

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();
                }
            } catch (Exception e) {
                Log.error("ArchiveRetailOrder Process", e);
                e.printStackTrace();
                if (_customDialog != null && _customDialog.isShowing())
                    _customDialog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " ArchiveRetailOrder RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing())
                _customDialog.dismiss();
            responseListener.onResponce(Const.ArchiveRetailOrder, Const.API_RESULT.FAIL, ArchiveRetailOrderAPI.this);
        }
    };

}
