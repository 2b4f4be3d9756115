/*
 * Sends the login form to the service and, when the reply marks success, stores the returned user
 * and institute details before telling LoginActivity the outcome. The request is a multipart POST
 * queued on OkHttp, so login returns at once and the reply is handled on a worker thread. Every
 * failure inside the callbacks reports "false" with CommonUtilities.requestFailed.
 */
package com.melnofen.livestream.controllers;

import android.content.Context;
import android.util.Log;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.views.LoginActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Shared single instance created by getInstance; it holds no per-login state.
 */
public class LoginController {

    static LoginController loginController;

    private LoginController(Context context) {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static LoginController getInstance(Context context) {
        if (loginController == null) {
            loginController = new LoginController(context);
        }
        return loginController;
    }

    public void login(final String username, final String password, final String roleID) {
        try {
            OkHttpClient client = new OkHttpClient();
            // Credentials and roleID travel as FORM parts of the POST body, not in the URL.
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("username", username)
                    .addFormDataPart("password", password)
                    .addFormDataPart("roleID", roleID)
                    .build();

            String url = AppController.getContext().getResources().getString(R.string.service_url) +"liveStream.php?method=login";
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.post(formBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Any exception thrown while reporting the failure is caught and printed, so
                    // it does not escape the callback.
                    try {
                        call.cancel();
                        LoginActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseString = response.body().string();
                        Log.d("response",responseString);
                        JSONObject jsonObject = new JSONObject(responseString);
                        // The success flag and message use the capitalized keys Result and Login,
                        // unlike the lowercase result and msg read by the other controllers; a
                        // missing key throws and ends in the requestFailed report.
                        String result = jsonObject.getString("Result");
                        String message = jsonObject.getString("Login");
                        // The comparison ignores case, so "TRUE" also counts as success; any other
                        // value skips saving and is passed on unchanged.
                        if (result.equalsIgnoreCase("true")) {
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            // All nine fields are read before saveLoginDetails runs, so if any one
                            // is missing nothing is saved. Saving also happens before
                            // LoginActivity is told, so the details are stored by the time it
                            // reacts to success.
                            AppPrefrences.saveLoginDetails(dataObject.getString("userID"), dataObject.getString("username"),
                                    dataObject.getString("image"), dataObject.getString("name"),
                                    dataObject.getString("instituteID"), dataObject.getString("instituteName"),
                                    dataObject.getString("instituteImage"), dataObject.getString("role"),
                                    dataObject.getString("roleID"));
                        }
                        LoginActivity.dismissProgressBar(result, message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        LoginActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
