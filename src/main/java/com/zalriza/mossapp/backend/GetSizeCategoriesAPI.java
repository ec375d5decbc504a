/*
 * Retrieves the list of size categories, with the size labels chosen in each, from the backend
 * into SizeCategoryBean objects. callApi shows a non-cancelable progress dialog and posts only the
 * function name, language, user token and user id through BackendAPIService with ApiListener as
 * callback. ApiListener closes the dialog, builds a bean for every entry in each "categories"
 * array under "result", stores them in objList and reports SUCCESS or FAIL to responseListener
 * along with this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.SizeCategoryBean;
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

public class GetSizeCategoriesAPI{
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	/**
	 * Null before any reply with "result"; each such reply swaps in a new list, and FAIL replies
	 * keep the previous one.
	 */
	public ArrayList<SizeCategoryBean> objList = null;
	private SizeCategoryBean objBean = null;

	public GetSizeCategoriesAPI(Context context,ResponseListener responseListener){
		this.context =context;
		this.responseListener =responseListener;

	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass()+" GetSizeCategories RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			// Closed before parsing so the dialog goes away even if parsing throws.
			if(_customDialog != null && _customDialog.isShowing())
			{
				_customDialog.dismiss();
			}
			try {

				if(!response.isNull("result"))
				{

					 objList = new ArrayList<SizeCategoryBean>();
					 
					JSONArray requestArray = response.getJSONArray("result");

					for (int i=0;i < requestArray.length(); i++) {
						JSONObject JObj = requestArray.getJSONObject(i);
						
						// Entries without a "categories" array contribute nothing.
						if(!JObj.isNull("categories"))
						{
							JSONArray categoryArray = JObj.getJSONArray("categories");
							
							for(int cat=0 ; cat < categoryArray.length(); cat++) {
								JSONObject c = categoryArray.getJSONObject(cat);

								// One bean per category; objBean just references the bean
								// currently being filled.
								GetSizeCategoriesAPI.this.objBean = new SizeCategoryBean();

								// Missing id defaults to 0.
								objBean.sizeCategoryId = c.isNull("sizeCategoryId") ? 0 : c.getInt("sizeCategoryId");
								
								// Only a JSON null maps to ""; any other value, including the text
								// "null", is kept as given.
								objBean.sizeCategoryName = c.isNull("sizeCategoryName") ? "" : c.getString("sizeCategoryName");
								
								// Semicolons become spaces, e.g. "S;M;L" becomes "S M L"; a null
								// value becomes "".
								objBean.selectedSizeLabels = c.isNull("selectedSizeLabels") ? "" : c.getString("selectedSizeLabels").replace(";"," ");
								
								objList.add(objBean);
								
							}
							
						}
					}
					
					
					if(_customDialog != null && _customDialog.isShowing())
					{
						_customDialog.dismiss();
					}
					// Reported as SUCCESS even when objList is empty.
					responseListener.onResponce(Const.GetSizeCategories, Const.API_RESULT.SUCCESS, GetSizeCategoriesAPI.this);
				}else{
					if(_customDialog != null && _customDialog.isShowing())
					{
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.GetSizeCategories, Const.API_RESULT.FAIL, GetSizeCategoriesAPI.this);
				}

			} catch (Exception e) {
				// Exceptions during parsing are logged and no listener call is made.
				Log.error("GetSizeCategories Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass()+" GetSizeCategories RESPONSE ::: "+errorResponse);
			// Request failures close the dialog and report FAIL with objList left as it was.
			super.onFailure(e, errorResponse);

			if(_customDialog != null && _customDialog.isShowing())
			{
				_customDialog.dismiss();
			}

			responseListener.onResponce(Const.GetSizeCategories, Const.API_RESULT.FAIL, GetSizeCategoriesAPI.this);

		}
	};

	public void callApi() {
		if(_customDialog == null)
		{
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		RequestParams params = new RequestParams();

		BackendAPIService BackendAPIService = new BackendAPIService(context);

		// No category or level parameter is sent; the request depends only on the user's language
		// and identity.
		params.put("f", Const.GetSizeCategories);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE",
				context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// Sends "0" when no user id is stored.
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		BackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

}
