/*
 * Builds a multipart/form-data body from text fields, files and bitmaps, and posts it to a URL,
 * returning the response body as a string. Callers first add parts through the add methods, which
 * all append to the single mpEntity, and then call execute. execute blocks on the HTTP call. It
 * returns null for any status other than 200 or when an exception is thrown, and shows an alert
 * dialog in the caller context for 404, 408 and 503.
 */
package com.zalriza.mossapp.backend;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalriza.mossapp.uc.AlertDailogView;
import com.zalriza.mossapp.util.Const;
import com.zalriza.mossapp.util.Log;
import com.timbago.timbago.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class MultipartRequest
{
  /**
   * Used by execute to look up alert strings and to show alert dialogs.
   */
  public Context caller;

  public MultipartEntity mpEntity;

  /**
   * UTF-8 is applied to every text part added by addString.
   */
  Charset chars = Charset.forName("UTF-8");

  public MultipartRequest(Context con)
  {
    this.caller = con;

    mpEntity = new MultipartEntity();
  }

  public void addString(String path, String value)
    throws UnsupportedEncodingException
  {
    System.out.println("String path :: " + path + "   >>   " + value);
    mpEntity.addPart(path, new StringBody(value, chars));
  }

  public void addFile(String path, String value)
    throws UnsupportedEncodingException
  {
    System.out.println("File path :: " + path + "   >>   " + value);
    // value is treated as a filesystem path, and the file's contents become the part body.
    FileBody fb = new FileBody(new File(value));
    mpEntity.addPart(path, fb);
  }

  public void addBitmapImage(String path, Bitmap value)
    throws UnsupportedEncodingException
  {
    // A null bitmap adds no part, so that field is simply absent from the request.
    if (value != null)
    {
      System.out.println("Image path :: " + path + "   >>   ");
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // Quality 100 is the highest JPEG setting; every bitmap is sent with type image/jpeg under
      // the same fixed file name.
      value.compress(Bitmap.CompressFormat.JPEG, 100, bos);
      byte[] data = bos.toByteArray();
      ByteArrayBody bab = new ByteArrayBody(data, "image/jpeg",
        "timbago_image.jpg");
      mpEntity.addPart(path, bab);
    }
  }

  public String execute(String url)
  {
    String strResponse = null;
    try
    {
      Log.print(getClass() + " :: URL :: ", url);
      Log.debug(getClass() + " :: URL :: ", url);

      HttpParams httpParameters = new BasicHttpParams();
      // Const.TIMEOUT bounds both connecting and waiting for data, in milliseconds as
      // HttpConnectionParams expects.
      HttpConnectionParams.setConnectionTimeout(httpParameters, Const.TIMEOUT);
      HttpConnectionParams.setSoTimeout(httpParameters, Const.TIMEOUT);
      HttpClient client = new DefaultHttpClient(httpParameters);

      HttpPost post = new HttpPost(url);
      post.setEntity(mpEntity);
      HttpResponse response = client.execute(post);

      int code = response.getStatusLine().getStatusCode();

      // Only 200 yields a body; a code such as 500 matches no branch and returns null with no
      // alert.
      if (code == 200)
      {
        strResponse = EntityUtils.toString(response.getEntity());
      }
      else if (code == 404)
      {
        // A 404 shows the no-internet message, while 408 and 503 below share the server message.
        AlertDailogView.showAlert(caller, caller.getResources().getString(R.string.api_logic_error), caller.getResources().getString(R.string.api_no_internet_msg), 0).show();
      }
      else if (code == 408)
      {
        AlertDailogView.showAlert(caller, caller.getResources().getString(R.string.api_logic_error), caller.getResources().getString(R.string.api_server_msg), 0).show();
      }
      else if (code == 503)
      {
        AlertDailogView.showAlert(caller, caller.getResources().getString(R.string.api_logic_error), caller.getResources().getString(R.string.api_server_msg), 0).show();
      }
    }
    catch (Exception e)
    {
      // Any failure, including a timeout or an unreachable host, is logged here and leaves
      // strResponse null.
      Log.error("Exception", e);
      Log.print(e);
    }
    return strResponse;
  }
}
