/*
 * Sends the signed-in user's edited profile to the backend as a multipart POST and refreshes local
 * profile state from the reply. The constructor shows a non-cancelable dialog and stores the form
 * values. doInBackground adds the picture bitmap from the passed UserBean, the form strings, the
 * stored token and id, and optionally the stored Facebook id, then runs the request. onPostExecute
 * dismisses the dialog, parses the reply into objBean, updates the stored picture URL, deletes the
 * local profile picture file when removal was requested, and notifies the listener.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateProfileAPI extends AsyncTask<Void, Void, String> {
	public MultipartRequest multipartReq;
	/**
	 * Holds the parsed reply; on SUCCESS the listener receives this task and reads the result from
	 * here.
	 */
	public UserBean objBean;

	private HttpURLConnection conn = null;
	private InputStream is = null;
	private int isError = 0;

	File sourceFile = null;

	private Context context;

	private CustomDialog _customDialog = null;
	private ResponseListener responseListener;

	private String fileName;
	private String email;
	private String phone;
	private String name;
	private String birthday;
	private String invoiceAddress;
	private String invoiceZip;
	private String invoiceCity;
	private String shippingSameAsInvoice;
	private String shippingAddress;
	private String shippingZip;
	private String shippingName;
	private String shippingCity;
	private String removePicture;
	private boolean sendFBID;
	/**
	 * Input bean that supplies only the picture bitmap; the parsed reply is written to objBean
	 * instead.
	 */
	private UserBean objUserBean;

	public UpdateProfileAPI(Context context, String fileName, String email, String phone, String name, String birthday, String invoiceAddress,
			String invoiceZip, String invoiceCity, String shippingSameAsInvoice, String shippingAddress, String shippingZip, String shippingCity,
			String removePicture, ResponseListener listner, String shippingName, boolean sendFBID, UserBean objBean) {

		if (_customDialog == null) {
			_customDialog = new CustomDialog(context);
		}
		_customDialog.setCancelable(false);
		// The dialog is shown at construction, before execute, and is dismissed only in
		// onPostExecute.
		_customDialog.show();

		this.context = context;
		this.responseListener = listner;

		this.fileName = Const.DIR_USERDATA + "/" + fileName;

		this.email = email;
		this.phone = phone;
		this.name = name;
		this.birthday = birthday;
		this.invoiceAddress = invoiceAddress;
		this.invoiceZip = invoiceZip;
		this.invoiceCity = invoiceCity;
		this.shippingSameAsInvoice = shippingSameAsInvoice;
		this.shippingAddress = shippingAddress;
		this.shippingZip = shippingZip;
		this.shippingName = shippingName;
		this.shippingCity = shippingCity;
		this.removePicture = removePicture;
		this.sendFBID = sendFBID;

		this.objUserBean = objBean;
	}

	/**
	 * Raw reply text; in onPostExecute a local JSONObject with the same name shadows it.
	 */
	String response;

	@Override
	protected String doInBackground(Void... params) {
		// Any failure, including a null objUserBean, turns into "" and is then reported as FAIL
		// by onPostExecute.
		try {

			multipartReq = new MultipartRequest(context);

			// Only the user's bitmap is uploaded, under the part name "file", and only when one is
			// set.
			if (objUserBean.bitmapUserImage != null)
				multipartReq.addBitmapImage("file", objUserBean.bitmapUserImage);

			multipartReq.addString("f", Const.UpdateProfile);
			multipartReq.addString("email", email);
			multipartReq.addString("phoneNumber", phone);
			multipartReq.addString("name", name);
			multipartReq.addString("birthday", birthday);
			multipartReq.addString("invoiceAddress", invoiceAddress);
			multipartReq.addString("invoiceZip", invoiceZip);
			multipartReq.addString("invoiceCity", invoiceCity);
			multipartReq.addString("shippingSameAsInvoice", shippingSameAsInvoice);
			multipartReq.addString("shippingName", shippingName);
			multipartReq.addString("shippingAddress", shippingAddress);
			multipartReq.addString("shippingZip", shippingZip);
			multipartReq.addString("shippingCity", shippingCity);
			multipartReq.addString("removePicture", removePicture);

			multipartReq.addString("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
			multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

			// facebookId is sent only when sendFBID is true, with "0" when no id is stored.
			if (sendFBID)
				multipartReq.addString("facebookId", Pref.getValue(context, "PREF_FB_USER_ID", "0"));

			// Runs on the background thread and blocks until the server replies.
			response = multipartReq.execute(Const.API_HOST + Const.API_NAME);

		} catch (Throwable t) {
			t.printStackTrace();
			response = "";
		}
		return response;
	}

	@Override
	protected void onPostExecute(String responseResult) {

		super.onPostExecute(responseResult);

		try {
			System.out.println("Response :: " + responseResult);
			if (_customDialog != null) {
				if (_customDialog.isShowing())
					_customDialog.dismiss();
			}

			// A null or empty response closes the dialog and reports FAIL to the listener.
			if (responseResult != null && isError == 0 && !responseResult.equals("")) {
				JSONObject response = new JSONObject(responseResult);
				if (response.isNull("result") == false) {

					JSONArray result = response.getJSONArray("result");
					for (int i = 0; i < result.length(); i++) {
						JSONObject e = result.getJSONObject(i);

						// Each array element replaces objBean, so the last element wins; the
						// stored picture URL is likewise overwritten for each element.
						objBean = new UserBean();

						objBean.userId = !e.isNull("userId") ? e.getInt("userId") : 0;
						objBean.name = !e.isNull("name") ? e.getString("name") : "";

						// The picture URL is stored only when both parts are present and
						// non-empty, as picturePath followed by profilePicture, so "pics/" and
						// "u1.jpg" give "pics/u1.jpg"; otherwise "0" is stored as the no-picture
						// value.
						if (e.isNull("profilePicture") == false && e.isNull("picturePath") == false && !e.getString("profilePicture").equals("")
								&& !e.getString("picturePath").equals("")) {
							String userPicURL = e.getString("picturePath") + e.getString("profilePicture");
							Pref.setValue(context, "PREF_USER_PIC_URL", userPicURL);
						} else {
							Pref.setValue(context, "PREF_USER_PIC_URL", "0");
						}

						objBean.dateOfBirth = !e.isNull("dateOfBirth") ? e.getString("dateOfBirth") : "";
						objBean.invoiceAddress = !e.isNull("invoiceAddress") ? e.getString("invoiceAddress") : "";
						objBean.invoiceZip = !e.isNull("invoiceZip") ? e.getString("invoiceZip") : "";
						objBean.invoiceCity = !e.isNull("invoiceCity") ? e.getString("invoiceCity") : "";
						objBean.shippingAddressSameAsInvoice = !e.isNull("shippingAddressSameAsInvoice") ? e
								.getBoolean("shippingAddressSameAsInvoice") : false;

						objBean.shippingAddress = !e.isNull("shippingAddress") ? e.getString("shippingAddress") : "";
						objBean.shippingZip = !e.isNull("shippingZip") ? e.getString("shippingZip") : "";
						objBean.shippingCity = !e.isNull("shippingCity") ? e.getString("shippingCity") : "";
						objBean.profilePicture = !e.isNull("profilePicture") ? e.getString("profilePicture") : "";
						objBean.picturePath = !e.isNull("picturePath") ? e.getString("picturePath") : "";
						objBean.email = !e.isNull("email") ? e.getString("email") : "";
						objBean.gender = !e.isNull("gender") ? e.getString("gender") : "";

						objBean.numberOfSizesSelected = !e.isNull("numberOfSizesSelected") ? e.getString("numberOfSizesSelected") : "";
						objBean.numberOfInterestsSelected = !e.isNull("numberOfInterestsSelected") ? e.getString("numberOfInterestsSelected") : "";
						objBean.minimumRebate = !e.isNull("minimumRebate") ? e.getString("minimumRebate") : "";
					}

					// Compared with the literal "true"; the local picture file is deleted only
					// after the server returned a result, and a null removePicture throws into the
					// catch below.
					if (removePicture.equals("true")) {
						File f = new File(Const.DIR_USERDATA + File.separator + Const.PROFILEPIC_NAME);
						if (f.exists()) {
							f.delete();
						}
					}

					responseListener.onResponce(Const.UpdateProfile, Const.API_RESULT.SUCCESS, this);
				} else {
					// Without a result the raw reply is passed as FAIL data, while the
					// empty-response case below passes "" instead.
					responseListener.onResponce(Const.UpdateProfile, Const.API_RESULT.FAIL, responseResult);
				}
			} else {
				responseListener.onResponce(Const.UpdateProfile, Const.API_RESULT.FAIL, "");
			}

		} catch (Exception e) {
			// JSON errors or a null removePicture end here; they are logged and the listener gets
			// no callback.
			e.printStackTrace();
			Log.print(getClass() + " :: onPostExecute() :: " + e);
		}
	}
}
