/*
 * Asks the backend to delete one interest category for the logged-in user and reports the outcome
 * to a ResponseListener. callApi shows a blocking dialog and hands the form, with the stored token
 * and user id, to BackendAPIService along with the ApiListener handler. When the reply arrives,
 * the handler closes the dialog, copies the interestSaved flag from the result array into this
 * object and calls the listener with SUCCESS or FAIL, passing this object as the source.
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

public class DeleteInterestAPI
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
            Log.print(getClass() + " DeleteInterest RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);

            if (_customDialog != null && _customDialog.isShowing())
            {
                _customDialog.dismiss();
            }

            try
            {
                // A missing or JSON null result key is reported as FAIL.
                if (!response.isNull("result"))
                {
                    JSONArray mJsonArray = response.getJSONArray("result");
                    // The flag is read from the reply key interestSaved and the last entry wins;
                    // an empty array keeps it false while still reporting SUCCESS.
                    for (int i = 0; i < mJsonArray.length(); i++)
                    {
                        JSONObject obj = mJsonArray.getJSONObject(i);
                        interestSaved = !obj.isNull("interestSaved") ? obj.getBoolean("interestSaved") : false;

                    }

                    if (_customDialog != null && _customDialog.isShowing())
                    {
                        _customDialog.dismiss();
                    }


                    responseListener.onResponce(Const.DeleteInterest, Const.API_RESULT.SUCCESS, DeleteInterestAPI.this);

                } else
                {
                    if (_customDialog != null && _customDialog.isShowing())
                    {
                        _customDialog.dismiss();
                    }

                    responseListener.onResponce(Const.DeleteInterest, Const.API_RESULT.FAIL, DeleteInterestAPI.this);
                }
            } catch (Exception e)
            {
                // A malformed entry is logged here, and no listener callback is made for this
                // request.
                Log.error("DeleteInterest Process", e);
                e.printStackTrace();
            }

        }

        // Runs when the request or its JSON handling fails; the dialog is closed and the listener
        // always gets FAIL.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse)
        {
            Log.print(getClass() + " DeleteInterest RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (_customDialog != null && _customDialog.isShowing())
            {
                _customDialog.dismiss();
            }
            responseListener.onResponce(Const.DeleteInterest, Const.API_RESULT.FAIL, DeleteInterestAPI.this);
        }
    };

    private Context context;
    private CustomDialog _customDialog;

    public ResponseListener responseListener;
    /**
     * Stays false until a success reply with a result entry sets it.
     */
    public boolean interestSaved;
    private String interestId;

    /**
     * The id is forwarded unchanged as the categoryId form value.
     */
    public DeleteInterestAPI(Context mContext, ResponseListener mResponseListener, String id)
    {
        this.context = mContext;
        responseListener = mResponseListener;
        interestId = id;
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

        p.put("f", Const.DeleteInterest);
        p.put("categoryId", interestId);

        //authentication
        p.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        // Without a stored login the token goes out as empty text and the user id as "0".
        p.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        apiAsyncClient.callService(Const.API_NAME, Const.HTTP_POST, p, ApiListener);
    }

}
