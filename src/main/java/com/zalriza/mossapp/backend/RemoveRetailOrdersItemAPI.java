/*
 * Asks the backend to remove one basket item from a retail order and rebuilds the order from the
 * reply. The reply holds the order header plus its remaining items, whose prices are summed into
 * totalSum. callApi shows a blocking dialog and posts the request. The ApiListener handler
 * dismisses the dialog, fills objBean, and reports SUCCESS or FAIL to the listener. It passes this
 * instance so the caller can read objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.bean.RetailOrdersBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RemoveRetailOrdersItemAPI {
    public ResponseListener responseListener;
    /**
     * Replaced with a new bean on each reply that has a result; stays null if the request fails.
     */
    public RetailOrdersBean objBean;
    /**
     * Scratch reference for the item being parsed; each item gets a new bean before it is added to
     * objBean.objList.
     */
    private ItemBean objItemBean;
    private Context context;
    private String orderId;
    private String basketItemId;

    private CustomDialog _customDialog;

    /**
     * Both ids are kept as text and sent unchanged in the request.
     */
    public RemoveRetailOrdersItemAPI(Context context, ResponseListener responseListener, String orderId, String basketItemId) {
        this.context = context;
        this.responseListener = responseListener;
        this.orderId = orderId;
        this.basketItemId = basketItemId;
    }

    /**
     * The dialog is non-cancelable and shown before posting, which blocks the screen until a
     * handler dismisses it.
     */
    public void callApi() {
        if (_customDialog == null) {
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.RemoveRetailOrderItem);

        params.put("basketItemId", basketItemId);
        params.put("orderId", orderId);
        // Uses the stored language, falling back to the app's language string resource when none
        // is saved.
        params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));

        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // With no stored login, the token is sent empty and the user id as "0".
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int responceCount, JSONObject response) {
            Log.print(getClass() + " RemoveRetailOrderItem RESPONSE ::: " + response);

            super.onSuccess(responceCount, response);
            // Dismissed before parsing; the later guarded dismiss calls then do nothing because
            // isShowing is already false.
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                // A missing or JSON-null result reports FAIL and leaves objBean as it was.
                if (!response.isNull("result")) {
                    objBean = new RetailOrdersBean();
                    JSONArray jsonArray = response.getJSONArray("result");

                    // Index 0 of result is the order header object, and each later index is an
                    // array of items. A second array would rebuild objList and totalSum, so only
                    // the last one survives.
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (j == 0) {
                            JSONObject e = jsonArray.getJSONObject(j);
                            // Missing header fields default to 0 for numeric ids and status and to
                            // "" for text.
                            objBean.orderId = !e.isNull("orderId") ? e.getInt("orderId")
                                    : 0;
                            objBean.orderNumber = !e.isNull("orderNumber") ? e.getString("orderNumber")
                                    : "";
                            objBean.userId = !e.isNull("userId") ? e.getInt("userId")
                                    : 0;
                            objBean.userName = !e.isNull("userName") ? e.getString("userName")
                                    : "";
                            objBean.shippingAddress = !e.isNull("shippingAddress") ? e.getString("shippingAddress")
                                    : "";
                            objBean.shippingZip = !e.isNull("shippingZip") ? e.getString("shippingZip")
                                    : "";
                            objBean.shippingCity = !e.isNull("shippingCity") ? e.getString("shippingCity")
                                    : "";
                            objBean.userEmail = !e.isNull("userEmail") ? e.getString("userEmail")
                                    : "";
                            objBean.userPhone = !e.isNull("userPhone") ? e.getString("userPhone")
                                    : "";
                            objBean.userPicture = !e.isNull("userPicture") ? e.getString("userPicture")
                                    : "";
                            objBean.userPicturePath = !e.isNull("userPicturePath") ? e.getString("userPicturePath")
                                    : "";
                            objBean.orderStatus = !e.isNull("orderStatus") ? e.getInt("orderStatus")
                                    : 0;
                            objBean.orderTime = !e.isNull("orderTime") ? e.getString("orderTime")
                                    : "";
                            objBean.totalItemPrice = !e.isNull("totalItemPrice") ? e.getString("totalItemPrice")
                                    : "";
                            objBean.shippingPrice = !e.isNull("shippingPrice") ? e.getString("shippingPrice")
                                    : "";
                        } else {
                            JSONArray jsonArray1 = jsonArray.getJSONArray(j);
                            objBean.objList = new ArrayList<ItemBean>();
                            // Reset for each items array, so totalSum reflects only the array just
                            // parsed.
                            double totalPrice = 0;
                            for (int i = 0; i < jsonArray1.length(); i++) {
                                JSONObject e = jsonArray1.getJSONObject(i);

                                objItemBean = new ItemBean();

                                objItemBean.itemId = !e.isNull("itemId") ? e.getInt("itemId") : 0;
                                objItemBean.basketItemId = !e.isNull("basketItemId") ? e.getInt("basketItemId") : 0;
                                objItemBean.itemTitle = !e.isNull("itemTitle") ? e.getString("itemTitle") : "";

                                // The reply's itemPicture key is stored in itemPicture1, the field
                                // the item views read.
                                objItemBean.itemPicture1 = !e.isNull("itemPicture") ? e.getString("itemPicture") : "";
                                objItemBean.itemPicturePath = !e.isNull("itemPicturePath") ? e.getString("itemPicturePath") : "";
                                // A missing price becomes "" and is left out of the sum below. A
                                // non-numeric price throws and ends parsing in the catch.
                                objItemBean.itemPrice = !e.isNull("itemPrice") ? e.getString("itemPrice") : "";
                                // summed into totalSum, which the order screen's VAT is taken from
                                if (!objItemBean.itemPrice.isEmpty())
                                    totalPrice += Double.parseDouble(objItemBean.itemPrice);
                                // Quantity is kept as text and does not multiply the price in the
                                // sum.
                                objItemBean.quantity = !e.isNull("quantity") ? e.getString("quantity") : "";
                                objItemBean.size = !e.isNull("size") ? e.getString("size") : "";

                                objBean.objList.add(objItemBean);
                            }
                            // Items priced "100" and "49.5" give "149.5", and a single "100" gives
                            // "100.0" because the total is a double.
                            objBean.totalSum = String.valueOf(totalPrice);
                        }
                    }
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    // Reported only after header and items are both parsed, so objBean is complete
                    // when the listener reads it.
                    responseListener.onResponce(Const.RemoveRetailOrderItem, Const.API_RESULT.SUCCESS, RemoveRetailOrdersItemAPI.this);
                } else {
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RemoveRetailOrderItem, Const.API_RESULT.FAIL, RemoveRetailOrdersItemAPI.this);
                }
            } catch (Exception ex) {
                Log.error("RetailOrderDetails Process", ex);
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // On network or HTTP failure the dialog is closed and the listener gets FAIL, with
            // objBean not built.
            Log.print(getClass() + " RemoveRetailOrderItem RESPONSE ::: " + errorResponse);

            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }

            responseListener.onResponce(Const.RemoveRetailOrderItem, Const.API_RESULT.FAIL, RemoveRetailOrdersItemAPI.this);
        }
    };
}
