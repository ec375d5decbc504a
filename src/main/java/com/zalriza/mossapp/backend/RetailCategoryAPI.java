/*
 * Fetches the retail categories for one place from the backend and hands them back through a
 * ResponseListener. callApi shows a non-cancelable progress dialog and posts a request with the
 * place id, the category, and the stored user token and id. ApiListener receives the JSON reply,
 * dismisses the dialog, fills objList with ValueBean entries and reports SUCCESS or FAIL. The
 * listener is passed this instance, so callers read objList from it after the callback.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ValueBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class RetailCategoryAPI {
    /**
     * Filled by ApiListener before SUCCESS is reported, and null until a reply with a result array
     * has been parsed.
     */
    public ArrayList<ValueBean> objList = null;
    public ResponseListener responseListener;
    /**
     * Created on the first callApi and kept, so repeated calls on one instance reuse the same
     * dialog.
     */
    private CustomDialog _customDialog;
    /**
     * Each category gets a fresh ValueBean here, so beans already added to objList are not
     * overwritten.
     */
    private ValueBean objBean;
    private Context context;
    private String category;
    private String placeId;

    public RetailCategoryAPI(Context context, ResponseListener responseListener, String category, String placeId) {
        this.context = context;
        this.responseListener = responseListener;
        this.category = category;
        this.placeId = placeId;
    }

    public void callApi() {
        if (_customDialog == null) {
            _customDialog = new CustomDialog(context);
        }
        // The user cannot cancel the dialog; within this class, only the callbacks in ApiListener
        // dismiss it.
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);
        // The request names its function through the "f" parameter and, like every call here, goes
        // to Const.API_NAME by POST.
        params.put("f", Const.RetailCategory);
        params.put("placeId", placeId);
        params.put("category", category);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // The stored user id is turned into its decimal text with String.valueOf before it is
        // sent.
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        // The reply is not returned here; it reaches ApiListener's onSuccess or onFailure.
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

    }

    /**
     * A field-initialized handler shared by every callApi on this instance, reporting with
     * Const.RetailCategory as the first argument, the same value sent as "f".
     */
    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " RetailCategory RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);
            // The dialog is dismissed before parsing, so it also closes when parsing throws; in
            // that case the exception is only logged and responseListener is not called.
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                // A missing or JSON-null "result" is reported as FAIL; a present array, even an
                // empty one, leads to SUCCESS.
                if (!response.isNull("result")) {
                    JSONArray resultArray = response.getJSONArray("result");
                    for (int index = 0; index < resultArray.length(); index++) {
                        objList = new ArrayList<ValueBean>();
                        JSONObject resultObj = resultArray.getJSONObject(index);
                        // Result entries without "categories" add nothing.
                        if (!resultObj.isNull("categories")) {
                            JSONArray categoriesArray = resultObj.getJSONArray("categories");
                            for (int j = 0; j < categoriesArray.length(); j++) {
                                JSONObject Obj = categoriesArray.getJSONObject(j);
                                objBean = new ValueBean();
                                // Absent or null fields fall back to defaults: {"categoryId": 7}
                                // yields id 7, name "" and selected false.
                                objBean.id = !Obj.isNull("categoryId") ? Obj.getInt("categoryId") : 0;
                                objBean.name = !Obj.isNull("categoryName") ? Obj.getString("categoryName") : "";
                                objBean.selected = !Obj.isNull("selected") ? Obj.getBoolean("selected") : false;
                                objList.add(objBean);
                            }
                        }

                    }
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailCategory, Const.API_RESULT.SUCCESS, RetailCategoryAPI.this);
                } else {
                    if (_customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailCategory, Const.API_RESULT.FAIL, RetailCategoryAPI.this);
                }
            } catch (Exception e) {
                Log.error("RetailCategory Process", e);
                e.printStackTrace();
            }
        }

        // On a network or HTTP error FAIL is reported and objList keeps whatever it held before.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " RetailCategory RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            responseListener.onResponce(Const.RetailCategory, Const.API_RESULT.FAIL, RetailCategoryAPI.this);
        }
    };

}
