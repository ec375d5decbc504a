/*
 * Loads the list of areas from the backend and exposes it as objList of AreaBean. callApi posts
 * the Areas function code with language and session values through BackendAPIService. ApiListener
 * flattens the nested area arrays of every result entry into a new list, then tells the
 * ResponseListener SUCCESS. It reports FAIL when result is null or the request fails. Callers read
 * objList from the object passed to onResponce.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.AreaBean;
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

public class AreasAPI {
    
    /**
     * Reused for each bean as it is built; every loop pass creates a new instance, so the list
     * entries are distinct objects.
     */
    private AreaBean objBean;
    /**
     * Null until a reply with a non-null result arrives, and replaced by a fresh list on each such
     * reply, so repeated calls do not accumulate entries.
     */
    public ArrayList<AreaBean> objList = null;
    /**
     * callApi never creates this dialog; the null checks below skip the dismiss steps while it
     * stays null.
     */
    private CustomDialog _customDialog;
    private Context context;
    public ResponseListener responseListener;
    public  AreasAPI(Context context, ResponseListener responseListener)
    {
        this.context = context;
        this.responseListener = responseListener;
    }

    public void callApi()
    {
        RequestParams params = new RequestParams();
        BackendAPIService backendAPIServiceObj = new BackendAPIService(context);

        params.put("f", Const.Areas);
        // When nothing is stored, the language falls back to the string resource and the user id
        // to 0.
        params.put("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        backendAPIServiceObj.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " Areas RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            try {

                if (!response.isNull("result")) {

                    JSONArray result = response.getJSONArray("result");

                    objList = new ArrayList<AreaBean>();

                    // Areas from all result entries are appended in order: result
                    // [{area:[A,B]},{area:[C]}] yields A, B, C. An entry whose "area" is null or
                    // absent adds nothing.
                    for (int i = 0; i < result.length(); i++) {

                        JSONObject resultObj = result.getJSONObject(i);

                        if (!resultObj.isNull("area")) {
                            JSONArray areaJSONArray = resultObj.getJSONArray("area");


                            for (int j = 0; j < areaJSONArray.length(); j++) {
                                JSONObject areaObj = areaJSONArray.getJSONObject(j);

                                objBean = new AreaBean();

                                // A missing id becomes 0 and a missing name an empty string, so
                                // every area element yields a bean.
                                objBean.id = (areaObj.isNull("id") ? 0 : areaObj.getInt("id"));
                                objBean.area_name = (areaObj.isNull("area_name") ? "" : areaObj.getString("area_name"));

                                objList.add(objBean);
                            }
                        }

                    }

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();

                    responseListener.onResponce(Const.Areas, Const.API_RESULT.SUCCESS, AreasAPI.this);


                }else {

                    if (_customDialog != null && _customDialog.isShowing())
                        _customDialog.dismiss();

                    responseListener.onResponce(Const.Areas, Const.API_RESULT.FAIL, AreasAPI.this);

                }
            } catch (Exception e) {
                Log.error("Areas Process", e);
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " Areas RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing())
                _customDialog.dismiss();
            responseListener.onResponce(Const.Areas, Const.API_RESULT.FAIL, AreasAPI.this);
        }
    };
}
