/*
 * Asks the backend to soft-reserve one item for the signed-in user and makes the reply available
 * as a SoftReserveBean. callApi shows a progress dialog the user cannot cancel and posts the item
 * id with the stored user token and user id. If no sign-in step has stored those, an empty token
 * and id 0 are sent instead. ApiListener parses the reply: a non-null "result" fills objBean and
 * reports SUCCESS, otherwise FAIL. The listener reads objBean from the instance passed back.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.SoftReserveBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SoftReserveAPI {

    private CustomDialog _customDialog;
    public ResponseListener responseListener;
    /**
     * Replaced for every result entry, so it holds the last one; it stays at its previous value,
     * null on a first call, when "result" is empty or null.
     */
    public SoftReserveBean objBean;
    private Context context;

    private int itemId;


    public SoftReserveAPI(Context context, ResponseListener responseListener,
                     int itemId) {
        this.context = context;
        this.responseListener = responseListener;

        this.itemId = itemId;
    } // end constructor

    public void callApi() {

        if(_customDialog == null){
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.SoftReserve);
        // The item id is sent in its decimal text form, e.g. 42 becomes "42".
        params.put("itemId", String.valueOf(itemId) );
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)) );
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print("" + this.getClass() + " SoftReserve RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            try {
                if (!response.isNull("result")) {
                    JSONArray arr = response.getJSONArray("result");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        // The new bean is assigned before its fields are filled, so a parse error
                        // part way through leaves objBean partly filled.
                        objBean = new SoftReserveBean();
                        objBean.softReserved = (obj.isNull("softReserved")) ? false : obj.getBoolean("softReserved");
                        // A null id becomes 0, as do the false defaults for the flags, so 0 can
                        // mean either a missing id or an id of 0.
                        objBean.softReservationId = (obj.isNull("softReservationId")) ? 0 : obj.getInt("softReservationId");
                        objBean.hasSizes = (obj.isNull("hasSizes")) ? false : obj.getBoolean("hasSizes");
                        objBean.canBeShipped = (obj.isNull("canBeShipped")) ? false : obj.getBoolean("canBeShipped");
                    }

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SoftReserve, Const.API_RESULT.SUCCESS, SoftReserveAPI.this);

                } else {

                    if(_customDialog != null && _customDialog.isShowing()){
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.SoftReserve, Const.API_RESULT.FAIL, SoftReserveAPI.this);
                }
            } catch (Exception e) {
				// After a parse error the listener is not called, and objBean may hold a partly
				// filled bean.
				Log.error("SoftReserve Process", e);
                e.printStackTrace();

            }
        }


        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print("" + this.getClass() + " SoftReserve RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);

            if(_customDialog != null && _customDialog.isShowing()){
                _customDialog.dismiss();
            }

            // Transport or HTTP errors always reach the listener as FAIL, and objBean keeps
            // whatever it held before.
            responseListener.onResponce(Const.SoftReserve, Const.API_RESULT.FAIL,
                    SoftReserveAPI.this);
        }

    };

}
