/*
 * Uploads an edited news entry, with up to three pictures, as a multipart POST and swaps in a
 * NewsBean parsed from the reply. The constructor shows a non-cancelable dialog. doInBackground
 * sends the bean's fields with the stored language, token and user id, and returns the raw
 * response text. onPostExecute closes the dialog, parses the "result" array into a new _objBean
 * and calls onResponce with this instance, so listeners read the updated news from _objBean.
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

public class UpdateNewsAPI extends AsyncTask<Void, Void, String>{
	private Context context;
	private ResponseListener responseListener;

	public MultipartRequest multipartReq;

	private CustomDialog _customDialog;

	/**
	 * Starts as the caller's bean and is replaced by the parsed reply on success; with an empty
	 * result array it keeps the caller's bean.
	 */
	public NewsBean _objBean;
	private String response;
	private int isError=0;
	
	public UpdateNewsAPI(Context context,NewsBean _objBean, ResponseListener responseListener) {
		if(_customDialog==null){
			// [+]Custom Dialog
			this._customDialog = new CustomDialog(context);
		}
		this._customDialog.setCancelable(false);
		// The dialog appears at construction time, before execute() runs the upload.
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
	    	// Only non-null bitmaps become file parts; the pictureNRemoved flags below tell the
	    	// server about cleared slots.
	    	if(_objBean.bitmapImage1!=null){
	    		multipartReq.addBitmapImage("picture1",_objBean.bitmapImage1);
	    	}
	    	if(_objBean.bitmapImage2!=null){
	    		multipartReq.addBitmapImage("picture2",_objBean.bitmapImage2);
	    	}
	    	if(_objBean.bitmapImage3!=null){
	    		multipartReq.addBitmapImage("picture3",_objBean.bitmapImage3);
	    	}
	    	multipartReq.addString("f",Const.UpdateNews);
	    	multipartReq.addString("newsId",String.valueOf(_objBean.newsId));
	    	multipartReq.addString("headline",_objBean.newsHeadline);
	    	multipartReq.addString("description",_objBean.newsDescription);
	    	multipartReq.addString("startDate",_objBean.startDate);
	    	multipartReq.addString("endDate",_objBean.endDate);
	    	// followersOnly is always sent as "false", while placeAtTop comes from the bean's
	    	// boolean as "true" or "false".
	    	multipartReq.addString("followersOnly","false");
	    	multipartReq.addString("placeAtTop",String.valueOf(_objBean.placeAtTop));
	    	multipartReq.addString("picture1Removed",String.valueOf(_objBean.picture1Removed));
	    	multipartReq.addString("picture2Removed",String.valueOf(_objBean.picture2Removed));
	    	multipartReq.addString("picture3Removed",String.valueOf(_objBean.picture3Removed));
	    	// Language falls back to the R.string.language resource when no preference is stored.
	    	multipartReq.addString("language",Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));
	    	multipartReq.addString("userToken",Pref.getValue(context, "PREF_USER_TOKEN", ""));
	        multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));
	        response = multipartReq.execute(Const.API_HOST+Const.API_NAME);
        } catch (Throwable t) {
                // A thrown error leaves response null, which onPostExecute turns into FAIL.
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
        	  
              // No body at all reports FAIL to the listener with the caller's bean still in
              // _objBean.
              if(responseResult==null){
            	  responseListener.onResponce(Const.UpdateNews,Const.API_RESULT.FAIL,UpdateNewsAPI.this);
              }
              else if(isError==0 && !responseResult.equals("")){
            	  JSONObject objectResult = new JSONObject(responseResult);
            	  if (!objectResult.isNull("result")) {
						JSONArray objarray = objectResult.getJSONArray("result");
						for (int i = 0; i < objarray.length(); i++) {
							JSONObject objJSON = objarray.getJSONObject(i);
							// Each element builds a new bean, so the last element of the array
							// wins.
							_objBean = new NewsBean();
							_objBean.newsId = !objJSON.isNull("newsId") ? objJSON.getInt("newsId") : 0;
							// placeId is kept as a String, with "0" when it is absent.
							_objBean.placeId = !objJSON.isNull("placeId") ? objJSON.getString("placeId") : "0";
							_objBean.newsHeadline = !objJSON.isNull("headline") ? objJSON.getString("headline") : "";
							_objBean.newsDescription = !objJSON.isNull("description") ? objJSON.getString("description") : "";
							_objBean.startDate = !objJSON.isNull("startDate") ? objJSON.getString("startDate") : "";
							_objBean.endDate = !objJSON.isNull("endDate") ? objJSON.getString("endDate") : "";
							_objBean.newsPicture1 = !objJSON.isNull("newsPicture1") ? objJSON.getString("newsPicture1") : "";
							// The reply's newsPicture2 and newsPicture3 go into the newsPicture_2
							// and newsPicture_3 fields.
							_objBean.newsPicture_2 = !objJSON.isNull("newsPicture2") ? objJSON.getString("newsPicture2") : "";
							_objBean.newsPicture_3 = !objJSON.isNull("newsPicture3") ? objJSON.getString("newsPicture3") : "";
							_objBean.picturePath = !objJSON.isNull("newsPicturePath") ? objJSON.getString("newsPicturePath") : "";
							// getBoolean accepts a JSON boolean or the text "true"/"false"; a
							// value such as "1" throws and ends in the catch below without a
							// callback.
							_objBean.followersOnly = !objJSON.isNull("followersOnly") ? objJSON.getBoolean("followersOnly") : false;
							_objBean.placeAtTop = !objJSON.isNull("placeAtTop") ? objJSON.getBoolean("placeAtTop") : false;
							_objBean.hidden = !objJSON.isNull("hidden") ? objJSON.getBoolean("hidden") : false;
							_objBean.newsCreated = !objJSON.isNull("newsCreated") ? objJSON.getString("newsCreated") : "";
							_objBean.createdBy = !objJSON.isNull("createdBy") ? objJSON.getString("createdBy") : "";
							_objBean.newsUpdated = !objJSON.isNull("newsUpdated") ? objJSON.getString("newsUpdated") : "";
						}
						responseListener.onResponce(Const.UpdateNews,Const.API_RESULT.SUCCESS,UpdateNewsAPI.this);
            	  }
            	  else{
            		  responseListener.onResponce(Const.UpdateNews,Const.API_RESULT.FAIL,UpdateNewsAPI.this);
            	  }
              }
          } 
          catch (Exception e) {
        	  // Parse errors are logged only; the dialog is already closed, but the listener hears
        	  // nothing.
        	  e.printStackTrace();
        	  Log.print(getClass()+" :: onPostExecute() :: "+e);
          }
    }

}
