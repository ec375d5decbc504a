/*
 * Sends a request for one place's items at a given page offset to the backend and turns the
 * grouped JSON reply into one flat list of ItemBean objects ready for display. The caller builds
 * the object with a context, listener, place id and offset, then calls callApi. BackendAPIService
 * hands the reply to the ApiListener handler, which fills objList and reports SUCCESS or FAIL
 * through ResponseListener. It passes this instance along so the caller can read objList from it.
 * The CustomDialog field is shared by callApi and the handler, which dismisses it whenever it is
 * showing.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceItemsAPI {
    public ResponseListener responseListener;
    /**
     * Null until a reply with a non-null result arrives; each such reply replaces it with a fresh
     * list rather than appending to the previous page.
     */
    public ArrayList<ItemBean> objList = null;
    private ItemBean objBean;
    private Context context;
    private int placeId;
    /**
     * Kept as text and sent unchanged as the paging parameter, next to the page size from
     * Const.PREF_LIMIT.
     */
    private String offset;
    private CustomDialog _customDialog;

    public PlaceItemsAPI(Context context, ResponseListener responseListener, int placeId, String offset) {
        this.context = context;
        this.responseListener = responseListener;
        this.placeId = placeId;
        this.offset = offset;

    }

    /**
     * The dialog is created once per instance and reused if callApi runs again on the same object.
     */
    public void callApi() {
        if (_customDialog == null) {
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.PlaceItems);
        params.put("placeId", String.valueOf(placeId));
        params.put("limit", Const.PREF_LIMIT);
        params.put("offset", offset);

        // With no stored login, the token is sent as an empty string and the user id as "0".
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    /**
     * Field initializer, so the handler exists before callApi can pass it to the service.
     */
    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int responceCount, JSONObject response) {
            Log.print(getClass() + " PlaceItems RESPONSE ::: " + response);

            super.onSuccess(responceCount, response);
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                // A missing or JSON-null result counts as failure, but an empty result array still
                // reports SUCCESS with an empty objList.
                if (!response.isNull("result")) {
                    JSONArray jsonArr_Categories = response.getJSONArray("result");
                    objList = new ArrayList<ItemBean>();
                    // Groups are flattened in order, so result [{items:[a,b]},{},{items:[c]}]
                    // gives objList [a,b,c], and groups without items add nothing.
                    for (int i = 0; i < jsonArr_Categories.length(); i++) {
                        JSONObject e = jsonArr_Categories.getJSONObject(i);
                        if (!e.isNull("items")) {
                            JSONArray jsonArr_Places1 = e.getJSONArray("items");
                            for (int j = 0; j < jsonArr_Places1.length(); j++) {
                                // Reusing e is harmless because the items array was already read
                                // from the group, and the next outer pass fetches a fresh group
                                // object.
                                e = jsonArr_Places1.getJSONObject(j);
                                objBean = new ItemBean();
                                objBean.itemId = !e.isNull("itemId") ? e.getInt("itemId")
                                        : 0;
                                objBean.itemTitle = !e.isNull("itemTitle") ? e.getString("itemTitle")
                                        : "";
                                objBean.placeName = !e.isNull("placeName") ? e.getString("placeName")
                                        : "";
                                // A regularPrice of 120 becomes "120 kr", and a missing price
                                // stays an empty string without the suffix.
                                objBean.regularPrice = !e.isNull("regularPrice") ? e.getString("regularPrice") + " kr"
                                        : "";
                                objBean.specialPrice = !e.isNull("specialPrice") ? e.getString("specialPrice") + " kr"
                                        : "";

                                // The flag is worked out separately from the label above: a
                                // specialPrice sent as the text "null" or "false" (any case)
                                // clears the flag, though the label still gets " kr".
                                objBean.isSpecialPrice = !(e.isNull("specialPrice") || e.getString("specialPrice").equalsIgnoreCase("null") || e.getString("specialPrice")
                                        .equalsIgnoreCase("false"));

                                objBean.rebate = !e.isNull("rebate") ? e.getString("rebate")
                                        : "";
                                objBean.savings = !e.isNull("savings") ? e.getString("savings")
                                        : "";
                                // onSale accepts "1" or "true", while forSale accepts only "true",
                                // so a forSale value of "1" gives false.
                                objBean.onSale = !e.isNull("onSale") ? (e.getString("onSale").equals("1") || e.getString("onSale").equals("true")) : false;
                                objBean.forSale = !e.isNull("forSale") ? e.getString("forSale").equals("true")
                                        : false;
                                objBean.saleExpiration = !e.isNull("saleExpiration") ? e.getString("saleExpiration")
                                        : "";
                                // Empty, "null" or "false" expiry text means no countdown. Any
                                // other value is parsed with the yyyy-MM-dd HH:mm:ss pattern and
                                // its day difference decides the label.
                                if (objBean.saleExpiration == null || objBean.saleExpiration.length() == 0 || objBean.saleExpiration.equalsIgnoreCase("null") || objBean.saleExpiration.equalsIgnoreCase("false")) {
                                    objBean.isDayleft = false;
                                } else {
                                    int diff = Utils.getDaysDifference(Utils.convertStringToDate(objBean.saleExpiration, "yyyy-MM-dd HH:mm:ss"));
                                    if (diff == 0) {
                                        objBean.daysleft = context.getString(R.string.lastDayLeft);
                                    } else {
                                        // A difference of 0 uses lastDayLeft. A difference of 1 or
                                        // less uses the singular dayleft format, and anything
                                        // larger uses daysleft. For a difference of 3, the
                                        // daysleft format is filled with "3".
                                        objBean.daysleft = String.format(diff <= 1 ? context.getString(R.string.dayleft) : context.getString(R.string.daysleft), String.valueOf(diff));
                                    }
                                    objBean.isDayleft = true;
                                }
                                objBean.itemPicture1 = !e.isNull("itemPicture1") ? e.getString("itemPicture1")
                                        : "";
                                objBean.picturePath = !e.isNull("picturePath") ? e.getString("picturePath")
                                        : "";
                                objBean.createdDate = !e.isNull("created") ? e.getString("created") : "";

                                objBean.userLikesItem = !e.isNull("userLikesItem") ? e.getBoolean("userLikesItem") : false;
                                // The heart drawable is chosen here so list rows can use
                                // likeResource directly.
                                objBean.likeResource = objBean.userLikesItem ? R.drawable.heart_filled : R.drawable.heart_unfilled;

                                objList.add(objBean);
                            }
                        }
                    }
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.PlaceItems, Const.API_RESULT.SUCCESS, PlaceItemsAPI.this);
                } else {
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.PlaceItems, Const.API_RESULT.FAIL, PlaceItemsAPI.this);
                }
            } catch (Exception ex) {
                // Any JSON type or date error stops parsing and reports FAIL; objList keeps the
                // items already added before the error.
                Log.error("PlaceItems Process", ex);
                ex.printStackTrace();
                responseListener.onResponce(Const.PlaceItems, Const.API_RESULT.FAIL, PlaceItemsAPI.this);
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // Network or HTTP errors land here; the dialog is dismissed and the listener gets FAIL
            // with objList left as it was.
            Log.print(getClass() + " PlaceItems RESPONSE ::: " + errorResponse);

            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }

            responseListener.onResponce(Const.PlaceItems, Const.API_RESULT.FAIL, PlaceItemsAPI.this);
        }
    };
}
