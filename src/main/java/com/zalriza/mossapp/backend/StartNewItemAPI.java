/*
 * Fetches the settings needed to start a new item and exposes them as a list of strings. callApi
 * posts the stored user token and user id through BackendAPIService without showing a progress
 * dialog. ApiListener rebuilds objArray from the "result" entries and reports SUCCESS, or reports
 * FAIL when "result" is null or the request fails.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class StartNewItemAPI {

    public ResponseListener responseListener;
    /**
     * Per entry: index 0 sell-through flag and index 1 shipping flag as "1"/"0", then default
     * shipping price, shipping time and return policy as returned text, each "0" when null.
     */
    public ArrayList<String> objArray;
    public boolean hasRetailItems;

    private Context context;


    public StartNewItemAPI(Context context, ResponseListener responseListener) {
        this.context = context;
        this.responseListener = responseListener;

    } // end constructor

    public void callApi() {
        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.StartNewItem);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", "") );
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)) );

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print("" + this.getClass() + " StartNewItem RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            try {
                if (!response.isNull("result")) {
                    JSONArray arr = response.getJSONArray("result");
                    // A new list is built for each reply, so results from earlier calls are
                    // dropped, not appended to.
                    objArray = new ArrayList<String>();

                    // Each entry inserts at indices 0 to 4, so a second entry's values go in front
                    // and push the first entry's to indices 5 to 9; indices 0 to 4 then hold the
                    // last entry.
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);

                        String var = (obj.isNull("sellThroughApp")) ? "0" : obj.getString("sellThroughApp");
                        // Only the exact text "true" maps to "1"; a JSON boolean true reads back
                        // as "true", while false, null or any other text gives "0".
                        objArray.add(0, var.equals("true") ? "1" : "0" );

                        var = (obj.isNull("shippingEnabled")) ? "0" : obj.getString("shippingEnabled");
                        objArray.add(1, var.equals("true") ? "1" : "0" );

                        // The price is kept as text, e.g. a JSON number 4.5 is stored as "4.5".
                        var = (obj.isNull("defaultShippingPrice")) ? "0" : obj.getString("defaultShippingPrice");
                        objArray.add(2, var);

                        var = (obj.isNull("defaultShippingTime")) ? "0" : obj.getString("defaultShippingTime");
                        objArray.add(3, var);

                        var = (obj.isNull("defaultReturnPolicy")) ? "0" : obj.getString("defaultReturnPolicy");
                        objArray.add(4, var);

                    }

                    responseListener.onResponce(Const.StartNewItem, Const.API_RESULT.SUCCESS, StartNewItemAPI.this);

                } else {
                    responseListener.onResponce(Const.StartNewItem, Const.API_RESULT.FAIL, StartNewItemAPI.this);
                }
            } catch (Exception e) {
				// After a parse error objArray may be partly filled and the listener is not
				// called.
				Log.error("StartNewItem Process", e);
                e.printStackTrace();

            }
        }


        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print("" + this.getClass() + " StartNewItem RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);

            // Transport or HTTP errors always reach the listener as FAIL, leaving objArray as it
            // was.
            responseListener.onResponce(Const.StartNewItem, Const.API_RESULT.FAIL,
                    StartNewItemAPI.this);
        }

    };

}
