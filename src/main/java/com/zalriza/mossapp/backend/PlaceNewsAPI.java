/*
 * Fetches one page of news for a place and flattens the grouped JSON reply into a list of NewsBean
 * objects whose start dates are reformatted for display. The constructor uses the paging offset to
 * decide whether this request owns a progress dialog. callApi posts the request, and the
 * ApiListener handler fills objList and reports SUCCESS or FAIL to the listener, passing this
 * instance so the caller can read the list.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class PlaceNewsAPI {
    public ResponseListener responseListener;
    public ArrayList<NewsBean> objList = null;
    private NewsBean objBean;
    private Context context;
    private int placeId;
    private String offset;
    private CustomDialog _customDialog;
    /**
     * True only for the first page; every dialog step in this class checks it.
     */
    private boolean isProgress;

    public PlaceNewsAPI(Context context, ResponseListener responseListener, int placeId, String offset) {
        this.context = context;
        this.responseListener = responseListener;
        this.placeId = placeId;
        this.offset = offset;
        // Offset "0" sets the flag and "20" clears it. A non-numeric offset throws
        // NumberFormatException from the constructor.
        this.isProgress = Integer.parseInt(offset) <= 0;
    }

    /**
     * For later pages no dialog object is created, so the handler's guarded dismiss calls skip it.
     */
    public void callApi() {
        if (isProgress) {
            if (_customDialog == null) {
                _customDialog = new CustomDialog(context);
            }
            _customDialog.setCancelable(false);
        }

        RequestParams params = new RequestParams();
        BackendAPIService service = new BackendAPIService(context);

        params.put("f", Const.PlaceNews);
        params.put("placeId", String.valueOf(placeId));
        params.put("limit", Const.PREF_LIMIT);
        params.put("offset", offset);

        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int responceCount, JSONObject response) {
            Log.print(getClass() + " PlaceNews RESPONSE ::: " + response);

            super.onSuccess(responceCount, response);
            if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                // A missing or JSON-null result reports FAIL, and objList stays null.
                if (!response.isNull("result")) {
                    objList = new ArrayList<NewsBean>();
                    JSONArray jsonArr_Categories = response.getJSONArray("result");
                    objList = new ArrayList<NewsBean>();
                    for (int i = 0; i < jsonArr_Categories.length(); i++) {
                        JSONObject e = jsonArr_Categories.getJSONObject(i);
                        if (!e.isNull("news")) {
                            // Each group's "news" array is appended in order; groups without one
                            // are skipped.
                            JSONArray jsonArr_Places1 = e.getJSONArray("news");
                            for (int j = 0; j < jsonArr_Places1.length(); j++) {
                                // e is reused safely because the news array was already taken from
                                // the group object.
                                e = jsonArr_Places1.getJSONObject(j);
                                objBean = new NewsBean();
                                objBean.newsId = !e.isNull("newsId") ? e.getInt("newsId")
                                        : 0;
                                objBean.newsHeadline = !e.isNull("newsHeadline") ? e.getString("newsHeadline")
                                        : "";
                                objBean.newsPicture1 = !e.isNull("newsPicture1") ? e.getString("newsPicture1")
                                        : "";
                                objBean.picturePath = !e.isNull("picturePath") ? e.getString("picturePath")
                                        : "";

                                objBean.startDate = !e.isNull("startDate") ? e.getString("startDate")
                                        : "";
                                // The all-zero placeholder becomes null so callers can tell that
                                // no start date exists. Other values are converted from the
                                // yyyy-MM-dd hh:mm:ss pattern to dd-MM-yyyy.
                                if (objBean.startDate.equals("0000-00-00 00:00:00"))
                                    objBean.startDate = null;
                                else
                                    objBean.startDate = Utils.convertDateStringToString(objBean.startDate,
                                            "yyyy-MM-dd hh:mm:ss", "dd-MM-yyyy");
                                objList.add(objBean);
                            }
                        }
                    }
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    // The listener gets this instance and reads objList from it.
                    responseListener.onResponce(Const.PlaceNews, Const.API_RESULT.SUCCESS, PlaceNewsAPI.this);
                } else {
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.PlaceNews, Const.API_RESULT.FAIL, PlaceNewsAPI.this);
                }
            } catch (Exception ex) {
                Log.error("PlaceNews Process", ex);
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            // On network or HTTP failure the dialog is dismissed only when this request owns it,
            // and the listener gets FAIL.
            Log.print(getClass() + " PlaceNews RESPONSE ::: " + errorResponse);

            super.onFailure(e, errorResponse);
            if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }

            responseListener.onResponce(Const.PlaceNews, Const.API_RESULT.FAIL, PlaceNewsAPI.this);
        }
    };
}
