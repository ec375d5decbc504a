/*
 * Asks the backend to cancel a reservation by id and reports through a ResponseListener, which
 * reads reservationCancelled from the reply. No progress dialog is used. callApi posts the
 * function code, reservation id and stored session values through BackendAPIService. ApiListener
 * sets reservationCancelled and calls onResponce with SUCCESS, or with FAIL for a null result or a
 * failed request.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class CancelReservationAPI {

	
    /**
     * Holds the value from the last result entry; it stays false when the key is null or absent,
     * or before any reply.
     */
    public boolean reservationCancelled;

    private Context context;
    private String reservationId;
    public ResponseListener responseListener;

    public  CancelReservationAPI(Context context, ResponseListener responseListener, String reservationId)
    {
        this.context = context;
        this.responseListener = responseListener;
        this.reservationId =reservationId;
    }

    public void callApi()
    {
    	
        RequestParams params = new RequestParams();
        BackendAPIService backendAPIServiceObj = new BackendAPIService(context);

        params.put("f", Const.CancelReservation);
        params.put("reservationId", reservationId);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // The token falls back to an empty string and the user id to 0 when nothing is stored.
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        backendAPIServiceObj.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " CancelReservation RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            try {

                if (!response.isNull("result")) {

                    JSONArray result = response.getJSONArray("result");

                    for (int l = 0; l < result.length(); l++) {

                        JSONObject resultObj = result.getJSONObject(l);

                        // Each entry overwrites the field, so only the last entry's flag counts.
                        reservationCancelled = (resultObj.isNull("reservationCancelled") ? false :resultObj.getBoolean("reservationCancelled"));

                    }


                    
                    // SUCCESS only means a result array came back; the listener must check
                    // reservationCancelled.
                    responseListener.onResponce(Const.CancelReservation, Const.API_RESULT.SUCCESS, CancelReservationAPI.this);


                }else {


                    responseListener.onResponce(Const.CancelReservation, Const.API_RESULT.FAIL, CancelReservationAPI.this);

                    
                }
            } catch (Exception e) {
                // A parse error is logged, and the listener is not called.
                Log.error("CancelReservation Process", e);
                e.printStackTrace();
                
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " CancelReservation RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            
            responseListener.onResponce(Const.CancelReservation, Const.API_RESULT.FAIL, CancelReservationAPI.this);
        }
    };
}
