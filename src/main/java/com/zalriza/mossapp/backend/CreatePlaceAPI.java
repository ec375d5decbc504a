/*
 * Registers a new place. On a background thread it geocodes the place's address to coordinates,
 * then uploads the text fields, up to three pictures, weekly opening hours and the stored login as
 * one multipart request. The constructor shows a blocking dialog before the task starts.
 * onPostExecute closes it, parses the result array into a UserBean and reports SUCCESS or FAIL to
 * the ResponseListener, passing this task. After the callback the caller can read the parsed user
 * from objUserBean and the geocoded position from lat and lng.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.location.Address;
import android.os.AsyncTask;

import com.zalriza.mossapp.bean.PlaceBean;
import com.zalriza.mossapp.bean.UserBean;
import com.zalriza.mossapp.uc.CustomDialog;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.zalriza.mossapp.util.Pref;
import com.zalriza.mossapp.util.Utils;
import com.timbago.timbago.R;

import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatePlaceAPI extends AsyncTask<Void, Void, String>
{

    /**
     * Public, but only assigned once doInBackground runs, so it is null before that.
     */
    public MultipartRequest multipartReq;
    private Context context;
    private CustomDialog _customDialog;
    private PlaceBean objBean;
    /**
     * Stays null until a reply whose result array has at least one entry is parsed; with several
     * entries it holds the last one.
     */
    public UserBean objUserBean;
    private ResponseListener responseListener;
    private HttpURLConnection conn = null;
    private InputStream is = null;
    private int isError = 0;
    /**
     * Starts as empty text, so a failure in doInBackground returns "" rather than null, and
     * onPostExecute then reports FAIL.
     */
    private String response = "";
    /**
     * Both stay 0.0 when geocoding finds nothing, and those zeros are what gets uploaded.
     */
    public double lng = 0.0, lat = 0.0;


    /**
     * The non-cancellable dialog is shown here, on the calling thread, before doInBackground
     * starts; the geocode lookup runs in doInBackground.
     */
    public CreatePlaceAPI(Context context, PlaceBean _objBean, ResponseListener mResponseListener)
    {
        // The dialog cannot be cancelled by the user and is closed in onPostExecute.
        if (_customDialog == null)
        {
            _customDialog = new CustomDialog(context);
        }
        _customDialog.setCancelable(false);
        _customDialog.show();

        objBean = _objBean;
        this.context = context;
        responseListener = mResponseListener;
    }

    @Override
    protected String doInBackground(Void... params)
    {
        try
        {
            // Joins the address parts and skips null ones: address "Main St 1", zip "1000" and
            // city "Town" give "Main St 1, 1000 Town", while a null address with the same zip and
            // city gives ", 1000 Town".
            String address = (objBean.address == null ? "" : objBean.address) + (objBean.zip == null ? "" : ", " + objBean.zip) +
                    (objBean.city == null ? "" : " " + objBean.city);

            // A null result from the lookup keeps lat and lng at their 0.0 defaults.
            Address reversedAddress = Utils.getLocationFromAddress(address, this.context);
            if (reversedAddress != null)
            {
                lng = reversedAddress.getLongitude();
                lat = reversedAddress.getLatitude();
            }

            // Each picture slot is attached only when its bitmap is set, while the three
            // pictureNRemoved flags further down are sent for every slot.
            multipartReq = new MultipartRequest(context);

            //images
            if (objBean.bitmapImage1 != null)
            {
                multipartReq.addBitmapImage("picture1", objBean.bitmapImage1);
            }

            if (objBean.bitmapImage2 != null)
            {
                multipartReq.addBitmapImage("picture2", objBean.bitmapImage2);
            }

            if (objBean.bitmapImage3 != null)
            {
                multipartReq.addBitmapImage("picture3", objBean.bitmapImage3);
            }

            //text fields
            multipartReq.addString("f", Const.CreatePlace);
            multipartReq.addString("name", objBean.name);
            multipartReq.addString("vat", objBean.vatNumber);
            // Numeric and boolean bean values go out as text via String.valueOf; for example, a
            // category id of 12 is sent as "12".
            multipartReq.addString("primaryCategoryId", String.valueOf(objBean.primaryCategoryId));
            multipartReq.addString("secondaryCategoryId", String.valueOf(objBean.secondaryCategoryId));
            multipartReq.addString("website", objBean.website);
            multipartReq.addString("contactPerson", objBean.contactPerson);
            multipartReq.addString("countryCode", String.valueOf(objBean.countryCode));
            multipartReq.addString("phoneNumber", objBean.phoneNumber);
            multipartReq.addString("email", objBean.email);
            multipartReq.addString("description", objBean.description);
            // The sellThroughApp field is filled from the bean's sellThroughMosh value.
            multipartReq.addString("sellThroughApp", String.valueOf(objBean.sellThroughMosh));
            multipartReq.addString("enableShipping", String.valueOf(objBean.enableShipping));
            multipartReq.addString("defaultShippingPrice", objBean.defaultShippingPrice);
            multipartReq.addString("address", objBean.address);
            multipartReq.addString("zip", objBean.zip);
            // These coordinates come from the geocode done above, not from the bean.
            multipartReq.addString("latitude", String.valueOf(lat));
            multipartReq.addString("longitude", String.valueOf(lng));
            multipartReq.addString("defaultShippingTime", objBean.defaultShippingTime);
            multipartReq.addString("defaultReturnPolicy", objBean.defaultReturnPolicy);
            multipartReq.addString("city", objBean.city);
            multipartReq.addString("picture1Removed", String.valueOf(objBean.picture1Removed));
            multipartReq.addString("picture2Removed", String.valueOf(objBean.picture2Removed));
            multipartReq.addString("picture3Removed", String.valueOf(objBean.picture3Removed));
            // Falls back to the app's language string resource when no language preference is
            // stored.
            multipartReq.addString("language", Pref.getValue(context, "PREF_LANGUAGE", context.getString(R.string.language)));

            //opening hours
            multipartReq.addString("openMon", objBean.objOpenHourBean.mondayOpen != null ? objBean.objOpenHourBean.mondayOpen : "");
            // Each unset open or close time is sent as "". objOpenHourBean itself must not be
            // null: otherwise the exception is caught below, nothing is sent and the listener gets
            // FAIL.
            multipartReq.addString("closeMon", objBean.objOpenHourBean.mondayClose != null ? objBean.objOpenHourBean.mondayClose : "");
            multipartReq.addString("openTue", objBean.objOpenHourBean.tuesdayOpen != null ? objBean.objOpenHourBean.tuesdayOpen : "");
            multipartReq.addString("closeTue", objBean.objOpenHourBean.tuesdayClose != null ? objBean.objOpenHourBean.tuesdayClose : "");
            multipartReq.addString("openWed", objBean.objOpenHourBean.wednesdayOpen != null ? objBean.objOpenHourBean.wednesdayOpen : "");
            multipartReq.addString("closeWed", objBean.objOpenHourBean.wednesdayClose != null ? objBean.objOpenHourBean.wednesdayClose : "");
            multipartReq.addString("openThu", objBean.objOpenHourBean.thursdayOpen != null ? objBean.objOpenHourBean.thursdayOpen : "");
            multipartReq.addString("closeThu", objBean.objOpenHourBean.thursdayClose != null ? objBean.objOpenHourBean.thursdayClose : "");
            multipartReq.addString("openFri", objBean.objOpenHourBean.fridayOpen != null ? objBean.objOpenHourBean.fridayOpen : "");
            multipartReq.addString("closeFri", objBean.objOpenHourBean.fridayClose != null ? objBean.objOpenHourBean.fridayClose : "");
            multipartReq.addString("openSat", objBean.objOpenHourBean.saturdayOpen != null ? objBean.objOpenHourBean.saturdayOpen : "");
            multipartReq.addString("closeSat", objBean.objOpenHourBean.saturdayClose != null ? objBean.objOpenHourBean.saturdayClose : "");
            multipartReq.addString("openSun", objBean.objOpenHourBean.sundayOpen != null ? objBean.objOpenHourBean.sundayOpen : "");
            multipartReq.addString("closeSun", objBean.objOpenHourBean.sundayClose != null ? objBean.objOpenHourBean.sundayClose : "");

            //authentication
            multipartReq.addString("userToken", Pref.getValue(context, "PREF_USER_TOKEN", ""));
            // Without a stored login the token goes out as empty text and the user id as "0".
            multipartReq.addString("userId", String.valueOf(Pref.getValue(context, "PREF_USER_ID", 0)));

            // The request goes to the address formed by joining Const.API_HOST and Const.API_NAME,
            // and the returned text becomes the task result.
            response = multipartReq.execute(Const.API_HOST + Const.API_NAME);
        } catch (Throwable t)
        {
            // Any Throwable, from geocoding, a null bean field or the request, is printed here and
            // the task returns the empty response.
            t.printStackTrace();
        }

        System.out.println("Response :: " + response);
        return response;
    }

    @Override
    protected void onPostExecute(String responseResult)
    {
        super.onPostExecute(responseResult);
        try
        {

            // Closing the dialog before parsing keeps it from staying open when the parsing below
            // throws.
            if (_customDialog != null && _customDialog.isShowing())
            {
                _customDialog.dismiss();
            }

            // A non-empty response is parsed; an empty one is reported to the listener as FAIL.
            if (isError == 0 && responseResult != null && !responseResult.equals(""))
            {
                JSONObject mJsonResponder = new JSONObject(responseResult);
                System.out.println(" Responer :: : " + mJsonResponder);
                // A missing or JSON null result key is reported as FAIL.
                if (!mJsonResponder.isNull("result"))
                {

                    JSONArray mJsonArray = mJsonResponder.getJSONArray("result");
                    // Each entry replaces objUserBean, so the last entry wins; an empty array
                    // still reports SUCCESS with objUserBean null.
                    for (int i = 0; i < mJsonArray.length(); i++)
                    {
                        JSONObject obj = mJsonArray.getJSONObject(i);

                        objUserBean = new UserBean();
                        // Setting Values
                        objUserBean.userId = !obj.isNull("userId") ? obj.getInt("userId") : 0;
                        // Absent or null keys default to 0, "" or false; numberOfSizesSelected,
                        // numberOfInterestsSelected and minimumRebate are read as text, not
                        // numbers.
                        objUserBean.name = !obj.isNull("name") ? obj.getString("name") : "";
                        objUserBean.dateOfBirth = !obj.isNull("dateOfBirth") ? obj.getString("dateOfBirth") : "";
                        objUserBean.invoiceAddress = !obj.isNull("invoiceAddress") ? obj.getString("invoiceAddress") : "";
                        objUserBean.invoiceZip = !obj.isNull("invoiceZip") ? obj.getString("invoiceZip") : "";
                        objUserBean.invoiceCity = !obj.isNull("invoiceCity") ? obj.getString("invoiceCity") : "";
                        objUserBean.shippingAddressSameAsInvoice = !obj.isNull("shippingAddressSameAsInvoice") ? obj.getBoolean("shippingAddressSameAsInvoice") : false;
                        objUserBean.shippingAddress = !obj.isNull("shippingAddress") ? obj.getString("shippingAddress") : "";
                        objUserBean.shippingZip = !obj.isNull("shippingZip") ? obj.getString("shippingZip") : "";
                        objUserBean.shippingCity = !obj.isNull("shippingCity") ? obj.getString("shippingCity") : "";
                        objUserBean.profilePicture = !obj.isNull("profilePicture") ? obj.getString("profilePicture") : "";
                        objUserBean.picturePath = !obj.isNull("picturePath") ? obj.getString("picturePath") : "";
                        objUserBean.email = !obj.isNull("email") ? obj.getString("email") : "";
                        objUserBean.gender = !obj.isNull("gender") ? obj.getString("gender") : "";
                        objUserBean.numberOfSizesSelected = !obj.isNull("numberOfSizesSelected") ? obj.getString("numberOfSizesSelected") : "";
                        objUserBean.numberOfInterestsSelected = !obj.isNull("numberOfInterestsSelected") ? obj.getString("numberOfInterestsSelected") : "";
                        objUserBean.minimumRebate = !obj.isNull("minimumRebate") ? obj.getString("minimumRebate") : "";

                    }
                    // The parsed reply describes a user rather than the place, and that user is
                    // what the listener finds in objUserBean.
                    responseListener.onResponce(Const.CreatePlace, Const.API_RESULT.SUCCESS, CreatePlaceAPI.this);

                } else
                {
                    responseListener.onResponce(Const.CreatePlace, Const.API_RESULT.FAIL, CreatePlaceAPI.this);

                }
            } else
            {
                responseListener.onResponce(Const.CreatePlace, Const.API_RESULT.FAIL, CreatePlaceAPI.this);
            }

        } catch (Exception ex)
        {
            // An exception while parsing is only logged, and the listener then gets no result
            // callback.
            ex.printStackTrace();
            com.zalriza.mossapp.util.Log.print(getClass() + " :: onPostExecute() :: " + ex);
        }
    }


}
