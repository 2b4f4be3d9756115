/*
 * Talks to the server about an institute's admins. adminList fetches and parses the list for
 * AdminFragment, addAdmin and updateAdmin post a multipart form with an optional image, and
 * deleteAdmin removes one admin. List and delete go through ServiceRequest, which sends on
 * OkHttp's threads and adds the logged-in userID to posts; saving instead posts through Apache
 * HttpClient inside an AsyncTask. Each outcome goes to static methods of AdminFragment or
 * AdminDetailsActivity as a result flag and message, with "false" and
 * CommonUtilities.requestFailed standing for a failure.
 */
package com.melnofen.livestream.controllers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.AdminGetterSetter;
import com.melnofen.livestream.views.AdminDetailsActivity;
import com.melnofen.livestream.views.AdminFragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdminController {

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    static AdminController adminController;

    private AdminController(Context context) {
    }

    public static AdminController getInstance(Context context) {
        if (adminController == null) {
            adminController = new AdminController(context);
        }
        return adminController;
    }

    public void adminList(String instituteID) {
        // The response holds admin passwords, so it is not logged
        ServiceRequest.send(ServiceRequest.get("adminList&instituteID=" + instituteID), responseString -> {
            JSONObject object = new JSONObject(responseString);
            // A reply missing "count" or "data", or an entry missing any of the six keys, throws
            // here. ServiceRequest then runs AdminFragment.dismissProgressBar instead of updating
            // the list.
            String totalCount = object.getString("count");
            JSONArray arr = object.getJSONArray("data");
            ArrayList<AdminGetterSetter> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject object1 = arr.getJSONObject(i);
                list.add(new AdminGetterSetter(object1.getString("name"), object1.getString("userID"),
                        object1.getString("image"), object1.getString("phoneNumber"),
                        object1.getString("address"), object1.getString("password")));
            }
            // totalCount is passed on as the server's string, not as the size of list.
            AdminFragment.updateAdminList(list, totalCount);
        }, AdminFragment::dismissProgressBar);
    }

    public void addAdmin(String name, String phoneNumber, String address, String password, String gender, String adminID, String filePath) {
        // Passing null as the id makes saveAdmin send the logged-in user as userID, which is the
        // branch for a new admin.
        saveAdmin("addAdmin", name, phoneNumber, address, password, gender, null, filePath);
    }

    public void updateAdmin(String name, String phoneNumber, String address, String password, String gender, String adminID, String filePath) {
        saveAdmin("updateAdmin", name, phoneNumber, address, password, gender, adminID, filePath);
    }

    /**
     * Posts the admin's fields and picked image. A new admin (adminID null) is sent with the
     * logged-in user as userID; an update names the admin as userID and the logged-in user as
     * updateByUserID. The reply goes to AdminDetailsActivity.dismissProgressBar.
     */
    private void saveAdmin(final String method, final String name, final String phoneNumber, final String address, final String password, final String gender, final String adminID, final String filePath) {
        try {
            // The whole exchange runs in doInBackground, so saveAdmin returns before the reply
            // arrives.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url) + "liveStream.php?method=" + method);
                        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                        String loggedInUserID = AppPrefrences.loadLoginDetails(AppPrefrences.userID);
                        // For example, updating admin "7" while user "1" is logged in sends
                        // userID=7 and updateByUserID=1, while adding sends only userID=1.
                        if (adminID == null) {
                            multipartEntity.addPart("userID", new StringBody(loggedInUserID));
                        } else {
                            multipartEntity.addPart("updateByUserID", new StringBody(loggedInUserID));
                            multipartEntity.addPart("userID", new StringBody(adminID));
                        }
                        multipartEntity.addPart("name", new StringBody(name));
                        multipartEntity.addPart("phoneNumber", new StringBody(phoneNumber));
                        multipartEntity.addPart("address", new StringBody(address));
                        multipartEntity.addPart("password", new StringBody(password));
                        multipartEntity.addPart("gender", new StringBody(gender));
                        multipartEntity.addPart("instituteID", new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID)));
                        // A path that is null, empty or the text "null" in any letter case sends
                        // the form without an image part.
                        if (filePath != null && !filePath.equalsIgnoreCase("null") && !filePath.equalsIgnoreCase("")) {
                            multipartEntity.addPart("image", new FileBody(new File(filePath)));
                        }
                        httppost.setEntity(multipartEntity);
                        // The handler runs on this background thread. A reply that is not JSON, or
                        // that lacks "result" or "msg", is reported as a failed request.
                        httpclient.execute(httppost, new ResponseHandler<Object>() {
                            @Override
                            public Object handleResponse(HttpResponse response) throws IOException {
                                try {
                                    JSONObject jObject = new JSONObject(EntityUtils.toString(response.getEntity()));
                                    AdminDetailsActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AdminDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                                }
                                return null;
                            }
                        });
                    } catch (Exception e) {
                        // Errors from building the form, reading the file or reaching the server
                        // land here and are reported the same way as an unreadable reply.
                        Log.e("board", String.valueOf(e.getMessage()));
                        AdminDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                    }
                    return null;
                }
            }.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAdmin(String instituteID, String adminID) {
        // ServiceRequest.post adds the logged-in userID to these two fields. A network failure or
        // unreadable reply reports "false" with requestFailed to deleteResult.
        ServiceRequest.send(ServiceRequest.post("deleteAdmin", new MultipartBody.Builder()
                .addFormDataPart("instituteID", instituteID)
                .addFormDataPart("adminID", adminID)), responseString -> {
            JSONObject jObject = new JSONObject(responseString);
            AdminDetailsActivity.deleteResult(jObject.getString("result"), jObject.getString("msg"));
        }, () -> AdminDetailsActivity.deleteResult("false", CommonUtilities.requestFailed));
    }
}
