/*
 * Loads one page of retail news from the backend and hands NewsBean objects back through a
 * ResponseListener. The constructor's offset selects the page together with Const.PREF_LIMIT. When
 * the offset is 0 or less, callApi also shows a non-cancelable progress dialog. ApiListener
 * collects the news of every result entry into one list, reformats the created, start and end
 * dates to the pattern "yyyy-MM-dd", and flags items whose end date lies before today. It then
 * reports SUCCESS or FAIL, passing this instance.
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

public class RetailNewsAPI {
    public ArrayList<NewsBean> objList = null;
    public ResponseListener responseListener;
    private CustomDialog _customDialog;
    private NewsBean objBean;
    private Context context;
    private String offset;
    /**
     * Derived from offset: "0" or a negative number shows the dialog, and any positive number does
     * not.
     */
    private boolean isProgress;

    public RetailNewsAPI(Context context, ResponseListener responseListener, String offset) {
        this.context = context;
        this.responseListener = responseListener;
        this.offset = offset;
        // parseInt throws NumberFormatException for a null or non-numeric offset, before any
        // request is built.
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
        params.put("f", Const.RetailNews);
        params.put("limit", Const.PREF_LIMIT);
        params.put("offset", offset);
        params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
        params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
        // The reply reaches ApiListener; nothing is returned here.
        service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);

    }

    JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, JSONObject response) {
            Log.print(getClass() + " RetailNews RESPONSE ::: " + response);
            super.onSuccess(statusCode, response);
            // The dialog is closed before parsing, so it does not stay up if a date conversion or
            // JSON read throws.
            if (_customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            try {
                if (!response.isNull("result")) {
                    JSONArray resultArray = response.getJSONArray("result");
                    // The list is created once before the loop, so news from all result entries
                    // end up together; an empty result array yields an empty list reported as
                    // SUCCESS.
                    objList = new ArrayList<NewsBean>();
                    for (int index = 0; index < resultArray.length(); index++) {
                        JSONObject resultObj = resultArray.getJSONObject(index);

                        // Entries lacking "retailNews" contribute nothing.
                        if (!resultObj.isNull("retailNews")) {
                            JSONArray retaiNewsArray = resultObj.getJSONArray("retailNews");
                            for (int j = 0; j < retaiNewsArray.length(); j++) {
                                JSONObject Obj = retaiNewsArray.getJSONObject(j);
                                objBean = new NewsBean();
                                objBean.newsHeadline = !Obj.isNull("headline") ? Obj.getString("headline") : "";
                                objBean.startDate = !Obj.isNull("startDate") ? Obj.getString("startDate") : "";
                                objBean.newsId = !Obj.isNull("newsId") ? Obj.getInt("newsId") : 0;
                                objBean.picturePath = !Obj.isNull("newsPicturePath") ? Obj.getString("newsPicturePath") : "";
                                objBean.newsCreated = !Obj.isNull("created") ? Obj.getString("created") : "";
                                // placeId is kept as a string here and defaults to "0" when
                                // absent.
                                objBean.placeId = !Obj.isNull("placeId") ? Obj.getString("placeId") : "0";
                                objBean.newsDescription = !Obj.isNull("description") ? Obj.getString("description") : "";
                                objBean.newsPicture1 = !Obj.isNull("newsPicture") ? Obj.getString("newsPicture") : "";
                                objBean.endDate = !Obj.isNull("endDate") ? Obj.getString("endDate") : "";
                                // Converts the created timestamp from the pattern "yyyy-MM-dd
                                // kk:mm:ss" to "yyyy-MM-dd" through Utils; an empty or all-blank
                                // value becomes "".
                                objBean.newsCreated = objBean.newsCreated != null && !objBean.newsCreated.trim().equals("")?Utils.convertDateStringToString(objBean.newsCreated,"yyyy-MM-dd kk:mm:ss", "yyyy-MM-dd"):"";
                                // Compares the end date, read with pattern "yyyy-MM-dd", against
                                // today's date built from System.currentTimeMillis at the same day
                                // precision. The flag is true only when the end date is strictly
                                // earlier, so an item ending yesterday is flagged and one ending
                                // today is not; an empty end date gives false. It reads endDate as
                                // it came from the reply, before the next line reformats it.
                                objBean.isTopView = objBean.endDate != null && !objBean.endDate.equals("") ? Utils.convertStringToDate(objBean.endDate, "yyyy-MM-dd").getTime() < Utils
                                    .convertStringToDate(Utils.millisToDate(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd").getTime() : false;
                                // End and start dates get the same conversion as the created date,
                                // and blank values become "".
                                objBean.endDate = objBean.endDate != null && !objBean.endDate.trim().equals("")?Utils.convertDateStringToString(objBean.endDate,"yyyy-MM-dd kk:mm:ss", "yyyy-MM-dd"):"";
                                objBean.startDate = objBean.startDate != null && !objBean.startDate.trim().equals("")?Utils.convertDateStringToString(objBean.startDate,"yyyy-MM-dd kk:mm:ss", "yyyy-MM-dd"):"";
                                objList.add(objBean);

                            }
                        }

                    }
                    // Only a call whose offset was 0 or less opened the dialog, so only then is
                    // there one to close.
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailNews, Const.API_RESULT.SUCCESS, RetailNewsAPI.this);
                } else {
                    if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                        _customDialog.dismiss();
                    }
                    responseListener.onResponce(Const.RetailNews, Const.API_RESULT.FAIL, RetailNewsAPI.this);
                }
            } catch (Exception e) {
                // Any JSON or date conversion exception lands here: it is logged, the dialog was
                // already closed above, and responseListener is not called.
                Log.error("RetailNews Process", e);
                e.printStackTrace();
            }
        }

        // On a failed request FAIL is reported and objList is left untouched.
        @Override
        public void onFailure(Throwable e, JSONObject errorResponse) {
            Log.print(getClass() + " RetailNews RESPONSE ::: " + errorResponse);
            super.onFailure(e, errorResponse);
            if (isProgress && _customDialog != null && _customDialog.isShowing()) {
                _customDialog.dismiss();
            }
            responseListener.onResponce(Const.RetailNews, Const.API_RESULT.FAIL, RetailNewsAPI.this);
        }
    };

}
