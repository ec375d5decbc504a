/*
 * Asks the backend to delete one basket item by id and reports the outcome to a ResponseListener.
 * callApi shows a blocking dialog and hands the form, with the stored login, to BackendAPIService
 * together with the ApiListener handler. That handler's success or failure callback later closes
 * the dialog, sets basketItemDeleted from the reply and notifies the listener, passing this object
 * as the source.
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

public class DeleteBasketItemAPI
{

    /**
     * The callbacks read _customDialog and responseListener when they run, so the response path
     * depends on callApi having set up the dialog first.
     */
    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler()
    {

        @Override
        public void onSuccess(int statusCode, JSONObject response)
        {
            Log.print(getClass() + " DeleteBasketItem RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            if (_customDialog != null && _customDialog.isShowing())
            {
                _customDialog.dismiss();
            }

            try
            {
                if (!response.isNull("result"))
                {
                    JSONArray mJsonArray = response.getJSONArray("result");
                    // The last entry's flag wins. An empty array leaves basketItemDeleted false
                    // yet still reports SUCCESS, so a caller has to read the flag to learn whether
                    // the item was removed.
                    for (int i = 0; i < mJsonArray.length(); i++)
                    {
                        JSONObject obj = mJsonArray.getJSONObject(i);
                        basketItemDeleted = !obj.isNull("basketItemDeleted") ? obj.getBoolean("basketItemDeleted") : false;

                    }

                    responseListener.onResponce(Const.DeleteBasketItem, Const.API_RESULT.SUCCESS, DeleteBasketItemAPI.this);
                }
                else
                {
                    responseListener.onResponce(Const.DeleteBasketItem, Const.API_RESULT.FAIL, DeleteBasketItemAPI.this);
                }
                if (_customDialog != null && _customDialog.isShowing()) { _customDialog.dismiss(); }
            } catch (Exception e)
            {
                // A malformed entry is logged here, and no listener callback is made for this
                // request.
                Log.error("DeleteBasketItem Process", e);
                e.printStackTrace();
            }

        }

        // Runs when the request or its JSON handling fails; the dialog is closed and the listener
        // always gets FAIL.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse)
        {
            Log.print(getClass() + " DeleteBasketItem RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing()) { _customDialog.dismiss(); }
            responseListener.onResponce(Const.DeleteBasketItem, Const.API_RESULT.FAIL, DeleteBasketItemAPI.this);
        }
    };

    private Context context;
    private CustomDialog _customDialog;

    public ResponseListener responseListener;
    /**
     * Stays false until a success reply with a result entry sets it.
     */
    public boolean basketItemDeleted;
    private int basketId;

    public DeleteBasketItemAPI(Context mContext, ResponseListener mResponseListener, int basketItemId)
    {
        this.context = mContext;
        responseListener = mResponseListener;
        this.basketId = basketItemId;
    }

    /**
     * Shows the dialog, so it must be called on a thread that can show UI; each call creates a new
     * BackendAPIService client.
     */
    public void callApi()
    {
        if (_customDialog == null)
        {
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();

        RequestParams p = new RequestParams();
        BackendAPIService apiAsyncClient = new BackendAPIService(context);

        p.put("f", Const.DeleteBasketItem);
        p.put("basketItemId", String.valueOf(basketId));

        //authentication
        p.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // Without a stored login the token goes out as empty text and the user id as "0".
        p.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        apiAsyncClient.callService(Const.API_NAME, Const.HTTP_POST, p, ApiListener);
    }

}
