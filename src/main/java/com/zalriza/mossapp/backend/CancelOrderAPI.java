/*
 * Asks the backend to cancel an order, sending the order id and a cancel number with the stored
 * session values, and reports the outcome through a ResponseListener. callApi shows a
 * non-cancelable progress dialog and posts through BackendAPIService. ApiListener closes the
 * dialog, reads orderCancelled from the reply and calls onResponce with SUCCESS. It reports FAIL
 * when result is null or the request fails. It passes this object, so the listener reads
 * orderCancelled from it.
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

public class CancelOrderAPI {

    private CustomDialog _customDialog;
    public String orderId;
    /**
     * Sent as cancelNumber, taken unchanged from the constructor's strCancelNumber argument.
     */
    public String CancelNUmber;
    public int userId;
    private Context context;
    public ResponseListener responseListener;

    /**
     * Holds the value from the last result entry; it stays false when the key is null or absent,
     * or before any reply.
     */
    public boolean orderCancelled;

    public  CancelOrderAPI(Context context, ResponseListener responseListener, String strCancelNumber,String orderId)
    {
        this.context = context;
        this.responseListener = responseListener;
        this.orderId =orderId;
        this.CancelNUmber = strCancelNumber;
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

        // No language parameter is sent. The token falls back to an empty string and the user id
        // to 0 when nothing is stored.
        params.put("f", Const.CancelOrder);
        params.put("orderId", orderId);
        params.put("cancelNumber", CancelNUmber);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        backendAPIServiceObj.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " CancelOrder RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            // The dialog is closed before parsing, so it does not stay up if parsing throws; the
            // later dismiss calls are then skipped by the isShowing check.
            if (_customDialog != null && _customDialog.isShowing())
                _customDialog.dismiss();

            try {

                if (!response.isNull("result")) {

                    JSONArray result = response.getJSONArray("result");

                    for (int l = 0; l < result.length(); l++) {

                        JSONObject resultObj = result.getJSONObject(l);

                        // Each entry overwrites the field, so entries [false, true] leave it true.
                        orderCancelled = (resultObj.isNull("orderCancelled") ? false :resultObj.getBoolean("orderCancelled"));

                    }

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();

                    // SUCCESS only means a result array came back; the listener must check
                    // orderCancelled.
                    responseListener.onResponce(Const.CancelOrder, Const.API_RESULT.SUCCESS, CancelOrderAPI.this);


                }else {

                    // A null result reports FAIL without showing an alert, so anything shown to
                    // the user is up to the listener.
                    responseListener.onResponce(Const.CancelOrder, Const.API_RESULT.FAIL, CancelOrderAPI.this);

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();
                }
            } catch (Exception e) {
                // On a parse error the listener is not notified.
                Log.error("CancelOrder Process", e);
                e.printStackTrace();
                if (_customDialog != null && _customDialog.isShowing())
                    _customDialog.dismiss();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " CancelOrder RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing())
                _customDialog.dismiss();
            responseListener.onResponce(Const.CancelOrder, Const.API_RESULT.FAIL, CancelOrderAPI.this);
        }
    };

}
