/*
 * Loads the sizes available for one retail item category from the backend into ValueBean objects.
 * callApi shows a non-cancelable progress dialog and posts the category id, language, user token
 * and user id through BackendAPIService with ApiListener as the callback. ApiListener closes the
 * dialog, collects a bean from each entry of every "sizes" array inside "result" into objList, and
 * reports SUCCESS or FAIL to responseListener together with this instance.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ValueBean;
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

public class GetRetailItemSizesAPI{
	private Context context;
	public ResponseListener responseListener;
	private CustomDialog _customDialog;
	private String categoryId;
	/**
	 * Null until a reply with "result" arrives; such replies replace it, FAIL replies leave it as
	 * it was.
	 */
	public ArrayList<ValueBean> objList = null;
	private ValueBean objBean = null;

	public GetRetailItemSizesAPI(Context context,ResponseListener responseListener,String categoryId){
		this.context =context;
		this.responseListener =responseListener;

		this.categoryId = categoryId;
	}
	
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass()+" GetRetailItemSizes RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			// Dismissed before parsing so a parse error still closes the dialog.
			if(_customDialog != null && _customDialog.isShowing())
			{
				_customDialog.dismiss();
			}
			try {

				if(!response.isNull("result"))
				{

					 objList = new ArrayList<ValueBean>();
					 
					JSONArray requestArray = response.getJSONArray("result");

					for (int i=0;i < requestArray.length(); i++) {
						JSONObject JObj = requestArray.getJSONObject(i);
						
						// Result entries lacking "sizes" add no beans.
						if(!JObj.isNull("sizes"))
						{
							JSONArray categoryArray = JObj.getJSONArray("sizes");
							
							for(int cat=0 ; cat < categoryArray.length(); cat++) {
								JSONObject c = categoryArray.getJSONObject(cat);

								// A separate bean per size; objBean only holds the one being
								// filled.
								GetRetailItemSizesAPI.this.objBean = new ValueBean();

								// Missing sizeId is stored as 0.
								objBean.id = c.isNull("sizeId") ? 0 : c.getInt("sizeId");

								// JSON null or the text "null" in any case becomes "", so "NULL"
								// gives "" and "XL" stays "XL".
								objBean.name = c.isNull("sizeLabel") ? "" : c.getString("sizeLabel") != null && !c.getString("sizeLabel").equalsIgnoreCase("null") ? c.getString("sizeLabel") : "";
								
								objList.add(objBean);
								
							}
							
						}
					}
					
					
					if(_customDialog != null && _customDialog.isShowing())
					{
						_customDialog.dismiss();
					}
					// SUCCESS is reported even if objList is empty.
					responseListener.onResponce(Const.GetRetailItemSizes, Const.API_RESULT.SUCCESS, GetRetailItemSizesAPI.this);
				}else{
					if(_customDialog != null && _customDialog.isShowing())
					{
						_customDialog.dismiss();
					}

					responseListener.onResponce(Const.GetRetailItemSizes, Const.API_RESULT.FAIL, GetRetailItemSizesAPI.this);
				}

			} catch (Exception e) {
				// Parse errors are logged only; the listener is not called for this reply.
				Log.error("GetRetailItemSizes Process", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass()+" GetRetailItemSizes RESPONSE ::: "+errorResponse);
			// Failed requests dismiss the dialog and report FAIL without changing objList.
			super.onFailure(e, errorResponse);

			if(_customDialog != null && _customDialog.isShowing())
			{
				_customDialog.dismiss();
			}

			responseListener.onResponce(Const.GetRetailItemSizes, Const.API_RESULT.FAIL, GetRetailItemSizesAPI.this);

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

		params.put("f", Const.GetRetailItemSizes);
		// Sent on every call, unlike the level-dependent category requests.
		params.put("categoryId", categoryId);
		params.put("language", Pref.getValue(context, "PREF_LANGUAGE",
				context.getString(R.string.language)));
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// An unset user id is sent as "0".
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		BackendAPIService.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

}
