/*
 * Fetches a minimum and maximum price from the backend and hands the outcome to a
 * ResponseListener. callApi posts only the function code Const.MinMaxPrice through
 * BackendAPIService. The anonymous JsonHttpResponseHandler then parses the reply into priceBean
 * and calls onResponce with this instance, so the listener reads the prices from the object it
 * receives.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.ItemPriceBean;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class MinMaxPriceAPI {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created once in the constructor and filled in place by every response, so repeated calls
	 * overwrite the same bean.
	 */
	public ItemPriceBean priceBean;

	public MinMaxPriceAPI(Context context,
			ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
		priceBean = new ItemPriceBean();
	}

	public void callApi() {
		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);
		params.put("f", Const.MinMaxPrice);
		service.callService(Const.API_NAME, Const.HTTP_POST, params,
				ApiListener);
	}

	/******** MinMaxPrice API LISTENER ***********/

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, JSONObject jsonObj) {
			Log.print(getClass() + " Follow RESPONSE ::: " + jsonObj);
			super.onSuccess(statusCode, jsonObj);
			try {
				// A missing or JSON-null result reports FAIL; a present but empty array reports
				// SUCCESS with priceBean left as it was.
				if (!jsonObj.isNull("result")) {
					JSONArray jArrResult = jsonObj.getJSONArray("result");
					for (int i = 0; i < jArrResult.length(); i++) {
						JSONObject jObj = jArrResult.getJSONObject(i);
						
						// Each entry overwrites both prices, so for entries
						// {minPrice:5,maxPrice:9} then {minPrice:2} the bean ends with min 2 and
						// max 0, because an absent or null key yields 0.
						priceBean.minPrice = !jObj.isNull("minPrice") ? jObj
								.getInt("minPrice") : 0;
						priceBean.maxPrice = !jObj.isNull("maxPrice") ? jObj
								.getInt("maxPrice") : 0;

					}

					responseListener.onResponce(Const.MinMaxPrice,
							Const.API_RESULT.SUCCESS, MinMaxPriceAPI.this);

				} else {
					responseListener.onResponce(Const.MinMaxPrice,
							Const.API_RESULT.FAIL, MinMaxPriceAPI.this);
				}
			} catch (Exception e) {
				Log.error("Price Bean", e);
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(getClass() + " Price Bean RESPONSE ::: "
					+ errorResponse);
			super.onFailure(e, errorResponse);
			responseListener.onResponce(Const.MinMaxPrice,
					Const.API_RESULT.FAIL, MinMaxPriceAPI.this);
		}
	};
}
