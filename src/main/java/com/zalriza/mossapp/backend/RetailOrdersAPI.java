/*
 * Fetches one page of retail orders from the backend and returns them as RetailOrdersBean objects
 * through a ResponseListener. The constructor's offset selects the page together with
 * Const.PREF_LIMIT, and an offset of 0 or less turns on a non-cancelable progress dialog for
 * callApi. ApiListener merges the "orders" arrays of all result entries into objList. It then
 * reports SUCCESS or FAIL and passes this instance, which is where callers read the list.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.RetailOrdersBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailOrdersAPI {
    /**
     * Rebuilt on each parsed reply, and null until the first reply with a result array arrives.
     */
    public ArrayList<RetailOrdersBean> objList = null;
    public ResponseListener responseListener;
    private CustomDialog _customDialog;
    private RetailOrdersBean objBean;
    private Context context;
    private String offset;
    /**
     * Set once in the constructor: true for offset "0" and false for "10".
     */
    private boolean isProgress;

    public RetailOrdersAPI(Context context, ResponseListener responseListener, String offset) {
        this.context = context;
        this.responseListener = responseListener;
        this.offset = offset;
        // A null or non-numeric offset makes parseInt throw here, before any request is made.
        this.isProgress = Integer.parseInt(offset) <= 0;
    }

    public void callApi() {
        if (isProgress) {
            if (_customDialog == null) {
                _customDialog = new CustomDialog(context);
            }
            _customDialog.setCancelable(false);
            _customDialog.show();
        }
        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);
        params.put("f", Const.RetailOrders);
        params.put("limit", Const.PREF_LIMIT);
        params.put("offset", offset);
        // Each request carries the stored user token and user id together with the paging values.
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " RetailOrders RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);
            // The dialog is closed before parsing; a parse exception is only logged and leads to
            // no listener call, so closing it here keeps it from staying up.
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                if (!response.isNull("result")) {
                    JSONArray resultArray = response.getJSONArray("result");
                    // One list serves the whole reply: two result entries with 3 and 2 orders give
                    // 5 beans, and an empty result array gives an empty list reported as SUCCESS.
                    objList = new ArrayList<RetailOrdersBean>();
                    for (int index = 0; index < resultArray.length(); index++) {
                        JSONObject resultObj = resultArray.getJSONObject(index);

                        if (!resultObj.isNull("orders")) {
                            JSONArray retailItemsArray = resultObj.getJSONArray("orders");
                            for (int j = 0; j < retailItemsArray.length(); j++) {
                                JSONObject Obj = retailItemsArray.getJSONObject(j);
                                objBean = new RetailOrdersBean();
                                // Ids and status default to 0, and text fields to "", when absent
                                // or null; totalSum and orderTime are kept as the text that
                                // getString returns.
                                objBean.orderId = !Obj.isNull("orderId") ? Obj.getInt("orderId") : 0;
                                objBean.orderNumber = !Obj.isNull("orderNumber") ? Obj.getString("orderNumber") : "";
                                objBean.userId = !Obj.isNull("userId") ? Obj.getInt("userId") : 0;
                                objBean.userName = !Obj.isNull("userName") ? Obj.getString("userName") : "";
                                objBean.userPicture = !Obj.isNull("userPicture") ? Obj.getString("userPicture") : "";
                                objBean.userPicturePath = !Obj.isNull("userPicturePath") ? Obj.getString("userPicturePath") : "";
                                objBean.totalSum = !Obj.isNull("totalSum") ? Obj.getString("totalSum") : "";
                                objBean.orderStatus = !Obj.isNull("orderStatus") ? Obj.getInt("orderStatus") : 0;
                                objBean.orderTime = !Obj.isNull("orderTime") ? Obj.getString("orderTime") : "";
                                objList.add(objBean);

                            }
                        }

                    }
                    // A dialog exists only when the offset was 0 or less, which this check and the
                    // null test both reflect.
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    // Const.RetailOrders is passed first, matching the "f" value sent in callApi.
                    responseListener.onResponce(Const.RetailOrders, Const.API_RESULT.SUCCESS, RetailOrdersAPI.this);
                } else {
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailOrders, Const.API_RESULT.FAIL, RetailOrdersAPI.this);
                }
            } catch (Exception e) {
                Log.error("RetailOrders Process", e);
                e.printStackTrace();
            }
        }

        // On a failed request FAIL is reported and objList keeps its previous value.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " RetailOrders RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            responseListener.onResponce(Const.RetailOrders, Const.API_RESULT.FAIL, RetailOrdersAPI.this);
        }
    };

}
