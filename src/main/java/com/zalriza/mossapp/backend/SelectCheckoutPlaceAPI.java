/*
 * Fetches the current user's checkout places and exposes them as PlaceBean objects in objList.
 * callApi shows a non-cancelable CustomDialog, then posts the function name with the token and id
 * stored in Pref. ApiListener dismisses the dialog and collects every checkoutPlaces entry from
 * every result element. It then notifies responseListener with SUCCESS, or with FAIL when result
 * is null or the request fails, passing the instance so the caller reads objList from it.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCheckoutPlaceAPI {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Created lazily on the first callApi and reused by later calls on the same instance.
	 */
	private CustomDialog _customDialog;
	/**
	 * Scratch slot for the bean being filled; each place gets a fresh PlaceBean, so list entries
	 * never share an instance.
	 */
	private PlaceBean objBean;
	public ArrayList<PlaceBean> objList;

	public SelectCheckoutPlaceAPI(Context context , ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}
	
	public void callApi() {
		if(_customDialog == null){
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		_customDialog.show();
		
		RequestParams params = new RequestParams();
		//*****************CREATING BASE SERVICE*****************
		BackendAPIService apiService = new BackendAPIService(context);
		//*****************PUTTING PARAMETERS*****************
		params.put("f", Const.SelectCheckoutPlace);
		// The token defaults to an empty string and the user id to 0 when nothing is stored, and
		// the request is sent either way.
		params.put("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
		params.put("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
		apiService.callService(Const.API_NAME,Const.HTTP_POST, params, ApiListener);
	}

	//****************Response handler************************
	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {
		@Override
        public void onSuccess(int statusCode, JSONObject response) {
			Log.print(this.getClass()+" SelectCheckoutPlace RESPONSE ::: "+response);
			super.onSuccess(statusCode, response);
			// Dismissing before parsing closes the dialog even if parsing throws; the later
			// dismiss checks then find it not showing and do nothing.
			if(_customDialog!=null && _customDialog.isShowing()){ 	_customDialog.dismiss(); }
			try {
				if(!response.isNull("result")){
					JSONArray jArray = response.getJSONArray("result");
					// A new list per response, filled across all result elements, so places from
					// several elements end up together. A null placeId becomes 0 and a null
					// placeName an empty string.
					objList = new ArrayList<PlaceBean>();
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject eachObj = jArray.getJSONObject(i);
						
						if(!eachObj.isNull("checkoutPlaces")) {
							JSONArray checkoutPlaces = eachObj.getJSONArray("checkoutPlaces");
							for (int j = 0; j < checkoutPlaces.length(); j++) {
								JSONObject eachPlace = checkoutPlaces.getJSONObject(j);
								objBean = new PlaceBean();
								objBean.place_id = !eachPlace.isNull("placeId")?eachPlace.getInt("placeId"):0;
								objBean.name = !eachPlace.isNull("placeName") ? eachPlace.getString("placeName") : "";
								objList.add(objBean);
							}
						}
					}
					if(_customDialog!=null && _customDialog.isShowing()){ _customDialog.dismiss(); }
					responseListener.onResponce(Const.SelectCheckoutPlace, Const.API_RESULT.SUCCESS, SelectCheckoutPlaceAPI.this);
				} else {
					//*****************FAIL SERVER/ERROR*****************
					if(_customDialog!=null && _customDialog.isShowing()){ _customDialog.dismiss(); }
					responseListener.onResponce(Const.SelectCheckoutPlace, Const.API_RESULT.FAIL, SelectCheckoutPlaceAPI.this);
				}

			} catch (Exception e) {
				// Parse errors are only logged, and responseListener is not called on this path.
				Log.error("selectCheckoutPlace Process", e);
				e.printStackTrace();
			}
		}
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {
			Log.print(this.getClass()+" SelectCheckoutPlace RESPONSE ::: "+errorResponse);
			super.onFailure(e, errorResponse);
			if(_customDialog!=null && _customDialog.isShowing()){ 	_customDialog.dismiss(); }
			//*****************FAIL SERVER/ERROR*****************
			responseListener.onResponce(Const.SelectCheckoutPlace, Const.API_RESULT.FAIL, SelectCheckoutPlaceAPI.this);
		}
	};
}
