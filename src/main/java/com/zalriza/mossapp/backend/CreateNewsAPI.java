/*
 * Deletes nothing and fetches nothing: it uploads a new news item as one multipart form on a
 * background thread and turns the server's JSON reply back into a NewsBean. The constructor shows
 * a blocking progress dialog. doInBackground builds the form from the caller's bean plus the
 * stored language, token and user id, then sends it. onPostExecute closes the dialog, parses the
 * reply into _objBean and reports SUCCESS or FAIL to the ResponseListener, passing this task so
 * the listener can read the parsed bean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.NewsBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateNewsAPI extends AsyncTask<Void, Void, String> {

	/**
	 * Holds the caller's bean during the upload and is replaced by a bean parsed from the reply,
	 * so after a non-empty result it no longer refers to the object passed in.
	 */
	public NewsBean		_objBean;
	private ResponseListener	responseListener;
	private Context		context;

	private CustomDialog	_customDialog;

	private String			response;
	public MultipartRequest	multipartReq;

	private int				isError	= 0;

	/**
	 * Shows the dialog at once, so it must be called on a thread that can show UI; the user cannot
	 * cancel it, and it is only closed in onPostExecute.
	 */
	public CreateNewsAPI(Context context, NewsBean objBean, ResponseListener responseListener) {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		this.context = context;
		this.responseListener = responseListener;
		_objBean = objBean;
	}

	@Override
	protected String doInBackground(Void... params) {

		try {
			// Each picture slot is attached only when its bitmap is set, while the three
			// pictureNRemoved flags below are sent for every slot.
			multipartReq = new MultipartRequest(context);

			// images
			if (_objBean.bitmapImage1 != null) {
				multipartReq.addBitmapImage("picture1", _objBean.bitmapImage1);
			}

			if (_objBean.bitmapImage2 != null) {
				multipartReq.addBitmapImage("picture2", _objBean.bitmapImage2);
			}

			if (_objBean.bitmapImage3 != null) {
				multipartReq.addBitmapImage("picture3", _objBean.bitmapImage3);
			}

			// text fields
			multipartReq.addString("f", Const.CreateNews);
			multipartReq.addString("headline", _objBean.newsHeadline);
			multipartReq.addString("description", _objBean.newsDescription);
			multipartReq.addString("startDate", String.valueOf(_objBean.startDate));
			multipartReq.addString("endDate", _objBean.endDate);
			// Sent as a fixed "false", not taken from the bean.
			multipartReq.addString("followersOnly", "false");
			multipartReq.addString("placeAtTop", String.valueOf(_objBean.placeAtTop));

			multipartReq.addString("picture1Removed", String.valueOf(_objBean.picture1Removed));
			multipartReq.addString("picture2Removed", String.valueOf(_objBean.picture2Removed));
			multipartReq.addString("picture3Removed", String.valueOf(_objBean.picture3Removed));

			// Falls back to the app's language string resource when no language preference is
			// stored.
			multipartReq.addString("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));

			//authentication
			multipartReq.addString("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
			// Without a stored login the token goes out as empty text and the user id as "0".
			multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

			response = multipartReq.execute(Const.API_HOST + Const.API_NAME);
		} catch (Throwable t) {
			// Any failure while building or sending leaves response null, which onPostExecute
			// reports as FAIL.
			t.printStackTrace();
		}

		System.out.println("Response :: " + response);
		return response;
	}

	@Override
	protected void onPostExecute(String responseResult) {

		super.onPostExecute(responseResult);

		try {

			System.out.println("Response :: " + response);

			if (_customDialog != null && _customDialog.isShowing()) {
				_customDialog.dismiss();
			}

			// A null or empty reply is reported as FAIL without parsing.
			if (isError == 0 && responseResult != null && !responseResult.equals("")) {
				JSONObject objJson = new JSONObject(responseResult);

				if (!objJson.isNull("result")) {

					JSONArray resultArray = objJson.getJSONArray("result");
					// Each entry replaces _objBean with a fresh bean, so with several entries only
					// the last remains; an empty array still yields SUCCESS with _objBean left as
					// the caller's bean.
					for (int i = 0; i < resultArray.length(); i++) {
						JSONObject obj = resultArray.getJSONObject(i);

						_objBean = new NewsBean();
						// Setting Values
						_objBean.newsId = !obj.isNull("newsId") ? obj.getInt("newsId") : 0;
						// Absent or JSON null keys fall back to 0, "0", "" or false, so parsing
						// only throws when a present value cannot be converted.
						_objBean.placeId = !obj.isNull("placeId") ? obj.getString("placeId") : "0";
						_objBean.newsHeadline = !obj.isNull("headline") ? obj.getString("headline") : "";
						_objBean.newsDescription = !obj.isNull("description") ? obj.getString("description") : "";
						_objBean.startDate = !obj.isNull("startDate") ? obj.getString("startDate") : "";
						_objBean.endDate = !obj.isNull("endDate") ? obj.getString("endDate") : "";

						_objBean.newsPicture1 = !obj.isNull("newsPicture1") ? obj.getString("newsPicture1") : "";
						_objBean.newsPicture_2 = !obj.isNull("newsPicture2") ? obj.getString("newsPicture2") : "";
						_objBean.newsPicture_3 = !obj.isNull("newsPicture3") ? obj.getString("newsPicture3") : "";

						_objBean.picturePath = !obj.isNull("newsPicturePath") ? obj.getString("newsPicturePath") : "";

						_objBean.followersOnly = !obj.isNull("followersOnly") ? obj.getBoolean("followersOnly") : false;
						_objBean.placeAtTop = !obj.isNull("placeAtTop") ? obj.getBoolean("placeAtTop") : false;
						_objBean.hidden = !obj.isNull("hidden") ? obj.getBoolean("hidden") : false;
						_objBean.newsCreated = !obj.isNull("newsCreated") ? obj.getString("newsCreated") : "";
						_objBean.createdBy = !obj.isNull("createdBy") ? obj.getString("createdBy") : "";
						_objBean.newsUpdated = !obj.isNull("newsUpdated") ? obj.getString("newsUpdated") : "";

					}
					responseListener.onResponce(Const.CreateNews, Const.API_RESULT.SUCCESS, CreateNewsAPI.this);
				} else {
					// A missing or null "result" means no news was created.
					responseListener.onResponce(Const.CreateNews, Const.API_RESULT.FAIL, CreateNewsAPI.this);
				}
			} else {
				responseListener.onResponce(Const.CreateNews, Const.API_RESULT.FAIL, CreateNewsAPI.this);
			}
		} catch (Exception ex) {
			// An exception while parsing is only logged, and the listener then gets no result
			// callback.
			ex.printStackTrace();
			com.zalriza.mossapp.util.Log.print(getClass() + " :: onPostExecute() :: " + ex);
		}
	}
}
