/*
 * Loads the signed-in user's saved credit cards from the backend and exposes them as the public
 * objList of CreditCardBean. callApi shows a blocking dialog, posts the user token and id with
 * Const.GetCreditCards, and registers ApiListener. onSuccess parses result[].creditCards[] into
 * beans, then passes the instance itself to ResponseListener so the receiver reads objList from
 * it. onFailure passes the same instance with FAIL.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;

import com.zalriza.mossapp.bean.CreditCardBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.util.ArrayList;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetCreditCardsAPI {

	private Context context;
	public ResponseListener responseListener;
	/**
	 * Null before any parse; it is created inside the result loop, so an empty result array also
	 * leaves it null even though SUCCESS is reported.
	 */
	public ArrayList<CreditCardBean> objList = null;
	/**
	 * Scratch reference reused for each card while objList is built.
	 */
	private CreditCardBean objBean;
	private CustomDialog _customDialog ;

	public GetCreditCardsAPI(Context context, ResponseListener responseListener) {
		this.context = context;
		this.responseListener = responseListener;
	}

	public void callApi() {

		if (_customDialog == null)
			_customDialog = new CustomDialog(context);

		_customDialog.setCancelable(false);
		_customDialog.show();

		RequestParams params = new RequestParams();
		BackendAPIService service = new BackendAPIService(context);

		// params key value set
		params.put("f", Const.GetCreditCards);
		params.put("userToken",	Pref.getValue(context, "PREF_USER_TOKEN", ""));
		// As in the other backend calls, the defaults are "" for the token and "0" for the id.
		params.put("userId",	String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

		// call service
		service.callService(Const.API_NAME, Const.HTTP_POST, params, ApiListener);
	}

	JsonHttpResponseHandler ApiListener = new JsonHttpResponseHandler() {

		public void onSuccess(int statusCode, JSONObject response) {

			Log.print(getClass() + " GetCreditCards RESPONSE ::: " + response);
			super.onSuccess(statusCode, response);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			try {
				if (!response.isNull("result")) {

					JSONArray jArray = response.getJSONArray("result");

					for (int i = 0; i < jArray.length(); i++) {

						JSONObject jObj = jArray.getJSONObject(i);

						objList = new ArrayList<CreditCardBean>();

						// An entry without creditCards, or with JSON null there, adds no cards.
						if (!jObj.isNull("creditCards")) {

							JSONArray creditCards = jObj.getJSONArray("creditCards");

							for (int creditCardsPos = 0; creditCardsPos < creditCards.length(); creditCardsPos++) {

								JSONObject creditCardsObj = creditCards.getJSONObject(creditCardsPos);

								objBean = new CreditCardBean();

								// Each of the four string fields falls back to "" when its key is
								// absent or JSON null, so a bean field is never null from this
								// parse.
								objBean.numberString = !creditCardsObj.isNull("numberString") ? creditCardsObj
										.getString("numberString") : "";

								objBean.creditCardType = !creditCardsObj.isNull("creditCardType") ? creditCardsObj
										.getString("creditCardType") : "";

								objBean.creditCardToken = !creditCardsObj.isNull("creditCardToken") ? creditCardsObj
										.getString("creditCardToken") : "";

								objBean.creditCardPicture = !creditCardsObj.isNull("creditCardPicture") ? creditCardsObj
										.getString("creditCardPicture") : "";

								objList.add(objBean);
							}
						}
					}

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					// Passes this instance rather than the list, so the receiver reads objList
					// from the object it is given.
					responseListener.onResponce(Const.GetCreditCards, Const.API_RESULT.SUCCESS, GetCreditCardsAPI.this);

				} else {

					if (_customDialog != null && _customDialog.isShowing())
						_customDialog.dismiss();

					responseListener.onResponce(Const.GetCreditCards, Const.API_RESULT.FAIL, GetCreditCardsAPI.this);
				}
			} catch (Exception e) {
				// A parse error is only logged here; no listener call is made in this path.
				Log.error("GetCreditCards Process", e);
				e.printStackTrace();

			}
		}

		// Runs for network or HTTP errors; the dialog is closed before FAIL is reported.
		@Override
		public void onFailure(Throwable e, JSONObject errorResponse) {

			Log.print(getClass() + " GetCreditCards RESPONSE ::: " + errorResponse);
			super.onFailure(e, errorResponse);

			if (_customDialog != null && _customDialog.isShowing())
				_customDialog.dismiss();

			responseListener.onResponce(Const.GetCreditCards, Const.API_RESULT.FAIL, GetCreditCardsAPI.this);
		}
	};

}
