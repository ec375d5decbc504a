/*
 * Uploads an edited item, with up to three pictures, as a multipart POST and turns the reply into
 * a fresh ItemBean. Creating the task shows a non-cancelable dialog. doInBackground then builds a
 * MultipartRequest from the bean passed in and the stored language, token and user id, and returns
 * the raw response text. onPostExecute runs on the main thread, closes the dialog, parses the
 * "result" array, replaces _objBean with the parsed item and calls onResponce with this instance.
 * Listeners then read the server's version of the item from _objBean.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.ItemBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.timbago.timbago.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateItemAPI extends AsyncTask<Void, Void, String>{
	private Context context;
	private ResponseListener responseListener;

	public MultipartRequest multipartReq;

	private CustomDialog _customDialog;

	/**
	 * Holds the input bean at construction and the parsed reply bean after success; with an empty
	 * result array it still holds the input bean.
	 */
	public ItemBean _objBean;
	private String response;
	private int isError=0;
	
	public UpdateItemAPI(Context context,ItemBean _objBean, ResponseListener responseListener) {
		// The dialog is shown as soon as the object is created, before execute() starts the
		// upload.
		if(_customDialog==null){
			// [+]Custom Dialog
			this._customDialog = new CustomDialog(context);
		}
		this._customDialog.setCancelable(false);
		this._customDialog.show();
		// [-]Custom Dialog
		
		this.context = context;
    	this.responseListener=responseListener;
    	
    	this._objBean=_objBean;
	    
    }
    
    @Override
    protected String doInBackground(Void... params) { 
        
        try {
        	multipartReq = new MultipartRequest(context);
	    	// Only pictures with a bitmap set are attached, and a null slot sends no file part;
	    	// removal is signalled separately by the pictureNRemoved flags below.
	    	if(_objBean.bitmapImage1!=null){
	    		multipartReq.addBitmapImage("picture1",_objBean.bitmapImage1);
	    	}
	    	if(_objBean.bitmapImage2!=null){
	    		multipartReq.addBitmapImage("picture2",_objBean.bitmapImage2);
	    	}
	    	if(_objBean.bitmapImage3!=null){
	    		multipartReq.addBitmapImage("picture3",_objBean.bitmapImage3);
	    	}
	    	multipartReq.addString("f",Const.UpdateItem);
	    	multipartReq.addString("itemId",String.valueOf(_objBean.itemId));
	    	multipartReq.addString("title",_objBean.itemTitle);
	    	multipartReq.addString("description",_objBean.itemDescription);
	    	// The category is sent from categoryIdgroup, while the reply is read back into
	    	// categoryId.
	    	multipartReq.addString("categoryId",String.valueOf(_objBean.categoryIdgroup));
	    	multipartReq.addString("regularPrice",_objBean.regularPrice);
	    	multipartReq.addString("specialPrice",_objBean.specialPrice);
	    	multipartReq.addString("saleStart",_objBean.saleStart);
	    	multipartReq.addString("saleExpiration",_objBean.saleExpiration);
	    	multipartReq.addString("availableForPurchase",_objBean.availableForPurchase);
	    	multipartReq.addString("availableForShipping",String.valueOf(_objBean.availableForShipping));
	    	// followersOnly is always sent as "false", whatever the bean holds.
	    	multipartReq.addString("followersOnly","false");
	    	multipartReq.addString("shippingPrice",_objBean.shippingPrice);
	    	multipartReq.addString("shippingTime",_objBean.shippingTime);
	    	// The server field returnPolicy is filled from the bean's shippingPolicy.
	    	multipartReq.addString("returnPolicy",_objBean.shippingPolicy);
	    	multipartReq.addString("placeAtTop",_objBean.placeAtTop);
	    	multipartReq.addString("sizesAndQuantities",_objBean.sizeAndQuantityId);
	    	multipartReq.addString("picture1Removed",String.valueOf(_objBean.picture1Removed));
	    	multipartReq.addString("picture2Removed",String.valueOf(_objBean.picture2Removed));
	    	multipartReq.addString("picture3Removed",String.valueOf(_objBean.picture3Removed));
	    	// Language falls back to the app's R.string.language resource when no preference is
	    	// stored.
	    	multipartReq.addString("language",Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
	    	multipartReq.addString("userToken",Pref.getValue(context, "PREF_USER_TOKEN", ""));
	        multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
	    	// The endpoint URL is API_HOST followed by API_NAME, and the call blocks this
	    	// background thread until the reply arrives.
	    	response = multipartReq.execute(Const.API_HOST+Const.API_NAME);
        } catch (Throwable t) {
                // Any Throwable, including a network failure, leaves response null, which
                // onPostExecute reports as FAIL.
                t.printStackTrace();
        }
        
        System.out.println("Response :: " + response);
        return response;
    }
    
    @Override
    protected void onPostExecute(String responseResult) {
          super.onPostExecute(responseResult);
          try{
              System.out.println("Response :: " + response);
              if(_customDialog!=null && _customDialog.isShowing())
      			  _customDialog.dismiss();
        	  
              // A null result means the upload did not produce a body, so FAIL is reported with
              // the unchanged input bean.
              if(responseResult==null){
            	  responseListener.onResponce(Const.UpdateItem,Const.API_RESULT.FAIL,UpdateItemAPI.this);
              }
              else if(isError==0 && !responseResult.equals("")){
            	  JSONObject objectResult = new JSONObject(responseResult);
            	  if (!objectResult.isNull("result")) {
						JSONArray objarray = objectResult.getJSONArray("result");
						for (int i = 0; i < objarray.length(); i++) {
							JSONObject objJSON = objarray.getJSONObject(i);
							// A new bean per element, so with several elements only the last one
							// survives in _objBean.
							_objBean = new ItemBean();
							_objBean.itemId = !objJSON.isNull("itemId") ? objJSON.getInt("itemId") : 0;
							_objBean.itemTitle = !objJSON.isNull("title") ? objJSON.getString("title") : "";
							_objBean.itemDescription = !objJSON.isNull("description") ? objJSON.getString("description") : "";
							_objBean.categoryId = !objJSON.isNull("categoryId") ? objJSON.getInt("categoryId") : 0;
							_objBean.categoryText = !objJSON.isNull("categoryText") ? objJSON.getString("categoryText") : "";
							_objBean.regularPrice = !objJSON.isNull("regularPrice") ? objJSON.getString("regularPrice") : "";
							_objBean.specialPrice = !objJSON.isNull("specialPrice") ? objJSON.getString("specialPrice") : "";
							_objBean.rebate = !objJSON.isNull("rebate") ? objJSON.getString("rebate") : "";
							// The text form is compared with "true": a JSON boolean true or the
							// string "true" gives true, and anything else gives false.
							_objBean.onSale = !objJSON.isNull("onSale") ? (objJSON.getString("onSale").equals("true") ? true : false) : false;
							_objBean.saleStart = !objJSON.isNull("saleStart") ? objJSON.getString("saleStart") : "";
							_objBean.saleExpiration = !objJSON.isNull("saleExpiration") ? objJSON.getString("saleExpiration") : "";
							_objBean.itemPicture1 = !objJSON.isNull("itemPicture1") ? objJSON.getString("itemPicture1") : "";
							_objBean.itemPicture2 = !objJSON.isNull("itemPicture2") ? objJSON.getString("itemPicture2") : "";
							_objBean.itemPicture3 = !objJSON.isNull("itemPicture3") ? objJSON.getString("itemPicture3") : "";
							_objBean.itemPicturePath = !objJSON.isNull("itemPicturePath") ? objJSON.getString("itemPicturePath") : "";
							// followersOnly becomes an int: "true" gives 1, and any other value
							// gives 0.
							_objBean.followersOnly = !objJSON.isNull("followersOnly") ? (objJSON.getString("followersOnly").equals("true") ? 1 : 0) : 0;
							_objBean.availableForPurchase = !objJSON.isNull("availableForPurchase") ? objJSON.getString("availableForPurchase") : "";
							_objBean.availableForShipping = !objJSON.isNull("availableForShipping") ? (objJSON.getString("availableForShipping").equals("true") ? true : false) : false;
							_objBean.shippingPrice = !objJSON.isNull("shippingPrice") ? objJSON.getString("shippingPrice") : "";
							_objBean.placeAtTop = !objJSON.isNull("placeAtTop") ? objJSON.getString("placeAtTop") : "";
							// hidden is true only for the text "1"; a JSON boolean true reads as
							// "true" and so gives false.
							_objBean.hidden = !objJSON.isNull("hidden") ? (objJSON.getString("hidden").equals("1") ? true : false) : false;
							_objBean.itemCreated = !objJSON.isNull("itemCreated") ? objJSON.getString("itemCreated") : "";
							_objBean.itemUpdated = !objJSON.isNull("itemUpdated") ? objJSON.getString("itemUpdated") : "";
							// The reply's sizesAndQuantities string goes back into
							// sizeAndQuantityId, the same field used to build the request.
							_objBean.sizeAndQuantityId = !objJSON.isNull("sizesAndQuantities") ? objJSON.getString("sizesAndQuantities") : "";
						}
						responseListener.onResponce(Const.UpdateItem,Const.API_RESULT.SUCCESS,UpdateItemAPI.this);
            	  }
            	  else{
            		  responseListener.onResponce(Const.UpdateItem,Const.API_RESULT.FAIL,UpdateItemAPI.this);
            	  }
              }
          } 
          catch (Exception e) {
        	  // Bad JSON is logged and no listener call happens; the dialog was already closed
        	  // above.
        	  e.printStackTrace();
        	  Log.print(getClass()+" :: onPostExecute() :: "+e);
          }
    }

}
