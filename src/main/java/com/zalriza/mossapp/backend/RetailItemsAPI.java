/*
 * Loads one page of retail items from the backend and returns them as RetailBean objects through a
 * ResponseListener. The offset given to the constructor selects the page together with
 * Const.PREF_LIMIT. It also decides whether a blocking progress dialog is shown: only an offset of
 * 0 or less shows it. callApi sends the request; ApiListener parses the reply into objList and
 * reports SUCCESS or FAIL, passing this instance so callers can read objList from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.RetailBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailItemsAPI {
    public ArrayList<RetailBean> objList = null;
    public ResponseListener responseListener;
    private CustomDialog _customDialog;
    private RetailBean objBean;
    private Context context;
    private String offset;
    /**
     * True when offset parses to 0 or less; for example "0" gives true and "20" gives false.
     */
    private boolean isProgress;

    public RetailItemsAPI(Context context, ResponseListener responseListener, String offset) {
        this.context = context;
        this.responseListener = responseListener;
        this.offset = offset;
        // Integer.parseInt throws NumberFormatException for a null or non-numeric offset, so the
        // constructor needs a decimal string.
        this.isProgress = Integer.parseInt(offset) <= 0;
    }

    public void callApi() {
        // When isProgress is false, _customDialog stays null and the dismiss checks in ApiListener
        // skip it.
        if (isProgress) {
            if (_customDialog == null) {
                _customDialog = new CustomDialog(context);
            }
            _customDialog.setCancelable(false);
            _customDialog.show();
        }
        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);
        params.put("f", Const.RetailItems);
        // limit and offset are sent as given; offset is the same string that decided isProgress.
        params.put("limit", Const.PREF_LIMIT);
        params.put("offset", offset);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        // The reply arrives through ApiListener rather than as a return value.
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " Retailtems RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);
            // This runs regardless of isProgress; with no dialog created, the null check makes it
            // a no-op. Closing the dialog here also covers a parse failure, where the exception is
            // only logged and no listener call is made.
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                // A missing or null "result" is reported as FAIL; otherwise SUCCESS follows the
                // parsing.
                if (!response.isNull("result")) {
                    JSONArray resultArray = response.getJSONArray("result");
                    for (int index = 0; index < resultArray.length(); index++) {
                        JSONObject resultObj = resultArray.getJSONObject(index);

                        // Result entries without "retailItems" contribute no beans.
                        if (!resultObj.isNull("retailItems")) {
                            objList = new ArrayList<RetailBean>();
                            JSONArray retialItemsArray = resultObj.getJSONArray("retailItems");
                            for (int j = 0; j < retialItemsArray.length(); j++) {
                                JSONObject Obj = retialItemsArray.getJSONObject(j);
                                objBean = new RetailBean();
                                // The reply's itemId is stored in newsId and itemPicture1 in
                                // placePicture1. Absent fields default to 0 or "".
                                objBean.newsId = !Obj.isNull("itemId") ? Obj.getInt("itemId") : 0;
                                objBean.placeId = !Obj.isNull("placeId") ? Obj.getInt("placeId") : 0;
                                objBean.created = !Obj.isNull("created") ? Obj.getString("created") : "";
                                objBean.newsTitle = !Obj.isNull("itemTitle") ? Obj.getString("itemTitle") : "";
                                objBean.regularPrice = !Obj.isNull("regularPrice") ? Obj.getString("regularPrice") : "";
                                objBean.specialPrice = !Obj.isNull("specialPrice") ? Obj.getString("specialPrice") : "";
                                objBean.saleStart = !Obj.isNull("saleStart") ? Obj.getString("saleStart") : "";
                                objBean.saleExpiration = !Obj.isNull("saleExpiration") ? Obj.getString("saleExpiration") : "";
                                objBean.onStock = !Obj.isNull("onStock") ? Obj.getString("onStock") : "";
                                objBean.placePicture1 = !Obj.isNull("itemPicture1") ? Obj.getString("itemPicture1") : "";
                                objBean.placePicturePath = !Obj.isNull("picturePath") ? Obj.getString("picturePath") : "";
                                // True only for a non-empty special price that is not the text
                                // "null" or "false" in any letter case: "9.99" gives true, while
                                // "", "NULL" or "False" give false.
                                objBean.isSpecialPrice = objBean.specialPrice != null && !objBean.specialPrice.isEmpty()
                                    && !objBean.specialPrice.equalsIgnoreCase("null") && !objBean.specialPrice.equalsIgnoreCase("false");
                                objList.add(objBean);

                            }
                        }

                    }
                    // The isProgress check matches how callApi opened the dialog; when there is no
                    // dialog, the null check already skips it.
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    // Const.RetailItems is passed first, the same value sent as "f" in callApi.
                    responseListener.onResponce(Const.RetailItems, Const.API_RESULT.SUCCESS, RetailItemsAPI.this);
                } else {
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailItems, Const.API_RESULT.FAIL, RetailItemsAPI.this);
                }
            } catch (Exception e) {
                Log.error("Retailtems Process", e);
                e.printStackTrace();
            }
        }

        // On a failed request FAIL is reported and objList keeps its previous value.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " Retailtems RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            responseListener.onResponce(Const.RetailItems, Const.API_RESULT.FAIL, RetailItemsAPI.this);
        }
    };

}
