/*
 * Talks to the liveStream.php service about an institute. One call fetches its details with a
 * queued OkHttp GET. The other posts edited details and an optional image as a multipart form
 * through Apache HttpClient inside an AsyncTask. Both do the network work off the calling thread
 * and report back only through static methods of InstituteFormFragment, passing either the parsed
 * data or a result flag and message. Failures caught inside the callbacks end in
 * dismissProgressBar with "false" and CommonUtilities.requestFailed. The base address comes from
 * the service_url string resource, read through AppController's context.
 */
package com.melnofen.livestream.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.views.InstituteFormFragment;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Shared single instance whose private constructor keeps no state, so everything a request needs
 * comes from its arguments, AppPrefrences and AppController.
 */
public class InstituteController {

    static InstituteController instituteController;

    private InstituteController(Context context) {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static InstituteController getInstance(Context context) {
        if (instituteController == null) {
            instituteController = new InstituteController(context);
        }
        return instituteController;
    }

    /**
     * Returns as soon as the call is queued; the reply or failure is handled later on an OkHttp
     * worker thread.
     */
    public void getInstituteDetails(String instituteID) {
        try {
            OkHttpClient client = new OkHttpClient();
            // The ID is appended to the query as given, so for ID 42 the address ends in
            // method=getInstituteDetails&instituteID=42.
            String url = AppController.getContext().getResources().getString(R.string.service_url) +"liveStream.php?method=getInstituteDetails&instituteID="+instituteID;
            Log.d("url",url);
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    // A transport failure, such as no connection or a timeout, reports failure to
                    // the form with the shared requestFailed text.
                    InstituteFormFragment.dismissProgressBar("false", CommonUtilities.requestFailed);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // The body can be read only once, so it is kept in a string for both the
                        // log and the parser.
                        String responseString = response.body().string();
                        Log.d("response", responseString);
                        JSONObject object = new JSONObject(responseString);
                        // getString hands back the data field as text, which is then parsed again
                        // into an object; a missing or non-JSON data field throws and falls to the
                        // catch below.
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        InstituteFormFragment.updateInstituteDetails(dataObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                        InstituteFormFragment.dismissProgressBar("false", CommonUtilities.requestFailed);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or queuing the request reach here; they are
            // printed and the form receives no callback.
            e.printStackTrace();
        }
    }

    public void updateInstituteDetails(final String instituteName, final String instituteNumber, final String instituteAddress, final String filePath) {
        try {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        File file=null;
                        // A null path, the text "null" in any letter case, or an empty string
                        // means no image, so the instituteImage part is left out and only the text
                        // fields are sent.
                        if(filePath!=null&&!filePath.equalsIgnoreCase("null")&&!filePath.equalsIgnoreCase("")) {
                            file = new File(filePath);
                        }
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url)+"liveStream.php?method=updateInstituteDetails");
                        MultipartEntity multipartEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE);
                        // The logged-in user's ID is sent twice, as updateByUserID and as userID;
                        // the institute ID also comes from the saved login details rather than
                        // from an argument.
                        multipartEntity.addPart("updateByUserID", new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.userID)));
                        multipartEntity.addPart("instituteName", new StringBody(instituteName));
                        multipartEntity.addPart("instituteNumber", new StringBody(instituteNumber));
                        multipartEntity.addPart("instituteAddress", new StringBody(instituteAddress));
                        multipartEntity.addPart("instituteID",new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID)));
                        multipartEntity.addPart("userID", new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.userID)));
                        if(file!=null) {
                            multipartEntity.addPart("instituteImage", new FileBody(file));
                        }

                        httppost.setEntity(multipartEntity);
                        // Runs on the background thread once the server replies; it reads the
                        // lowercase result and msg keys and hands them straight to the form.
                        ResponseHandler<Object> rh = new ResponseHandler<Object>() {

                            @Override
                            public Object handleResponse(HttpResponse response)
                                    throws ClientProtocolException, IOException {
                                String res = EntityUtils.toString(response.getEntity());
                                System.out.println(res);
                                try {
                                    JSONObject jObject = new JSONObject(res);
                                    InstituteFormFragment.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    InstituteFormFragment.dismissProgressBar("false", CommonUtilities.requestFailed);
                                }
                                return null;
                            }

                        };
                        // Blocks this background thread until the handler has run; connection and
                        // I/O errors throw here and reach the catch below.
                        httpclient.execute(httppost, rh);
                    } catch (Exception e) {
                        // String.valueOf turns a null exception message into the text "null", so
                        // the log call always gets a string.
                        Log.e("board", String.valueOf(e.getMessage()));
                        InstituteFormFragment.dismissProgressBar("false", CommonUtilities.requestFailed);
                    }

                    return null;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }

                @Override
                protected void onPostExecute(Void result) {

                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
