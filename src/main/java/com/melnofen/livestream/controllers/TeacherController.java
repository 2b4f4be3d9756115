/*
 * Lists, adds, updates and deletes an institute's teachers through the liveStream.php service.
 * Listing and deleting use queued OkHttp calls. Adding and updating post a multipart form with an
 * optional photo through Apache HttpClient inside an AsyncTask. Each request method returns before
 * its network work finishes. Results come back only through static methods: the list and its count
 * go to AdminTeacherListFragment, and add, update and delete outcomes go to TeacherDetailsActivity
 * as a result flag and message. Add and update read the signed-in user and institute IDs from
 * AppPrefrences, while delete takes the institute from its argument.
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
import com.melnofen.livestream.views.AdminTeacherListFragment;
import com.melnofen.livestream.views.TeacherDetailsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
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
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared single instance whose private constructor keeps no state.
 */
public class TeacherController {


    static TeacherController teacherController;

    private TeacherController(Context context) {
    }

    /**
     * Creates the instance on first use and returns the same one afterwards.
     */
    public static TeacherController getInstance(Context context) {
        if (teacherController == null) {
            teacherController = new TeacherController(context);
        }
        return teacherController;
    }


    /**
     * Fetches all teachers of the given institute with a GET and delivers them as one list plus
     * the server's count.
     */
    public void teacherList(String instituteID) {
        try {
            // A fresh list is made for each call and declared final so the callback can fill it;
            // the fragment receives this very object.
            final ArrayList<AdminGetterSetter> list = new ArrayList<>();

                OkHttpClient client = new OkHttpClient();
                // For institute 7 the query ends in method=teacherList&instituteID=7.
                String url = AppController.getContext().getResources().getString(R.string.service_url) +"liveStream.php?method=teacherList&instituteID="+instituteID;
                Log.d("url",url);
                Request.Builder builder = new Request.Builder();
                builder.url(url);
                Request request = builder.build();
                Call call = client.newCall(request);
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        call.cancel();
                        // On a transport failure only the progress bar is dismissed; no list and
                        // no message are passed.
                        AdminTeacherListFragment.dismissProgressBar();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // The response holds teacher passwords, so it is not logged
                            String responseString = response.body().string();
                            JSONObject object = new JSONObject(responseString);
                            // The count is read as text and passed on unchanged, separate from the
                            // number of entries in data.
                            String totalCount=object.getString("count");
                            JSONArray arr = object.getJSONArray("data");
                            // Every entry must carry all six fields. If, say, the second of three
                            // entries lacks phoneNumber, getString throws, the whole reply is
                            // dropped and the fragment gets no list at all, not even the first
                            // entry.
                            for(int i=0;i<arr.length();i++) {
                                JSONObject object1 = arr.getJSONObject(i);
                                // Arguments follow the constructor's order: name, userID, image,
                                // phoneNumber, address, password. Swapping two of them still
                                // compiles but mixes up the fields.
                                AdminGetterSetter setter = new AdminGetterSetter(object1.getString("name"),object1.getString("userID"),
                                        object1.getString("image"),object1.getString("phoneNumber"),
                                        object1.getString("address"),object1.getString("password"));
                                list.add(setter);
                            }
                            // Runs only after the loop completes, so the fragment never receives a
                            // partly built list.
                            AdminTeacherListFragment.updateTeacherList(list,totalCount);

                        } catch (Exception e) {
                            e.printStackTrace();
                            AdminTeacherListFragment.dismissProgressBar();
                        }
                    }
                });

        } catch (Exception e) {
            // Only exceptions raised while building or queuing the request land here; they are
            // printed and the fragment gets no callback.
            e.printStackTrace();
        }
    }

    /**
     * Edits an existing teacher, with teacherID naming whom to change; a usable filePath is
     * uploaded as the image part.
     */
    public void updateTeacher(final String name, final String phoneNumber, final String address, final String password, final String gender,final String teacherID, final String filePath) {
        try {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {

                        File file=null;
                        // A null path, the text "null" in any letter case, or an empty path sends
                        // no image part, leaving only the text fields.
                        if(filePath!=null&&!filePath.equalsIgnoreCase("null")&&!filePath.equalsIgnoreCase("")) {
                            file = new File(filePath);
                        }
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url)+"liveStream.php?method=updateTeacher");
                        MultipartEntity multipartEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE);
                        // updateByUserID carries the logged-in user and userID carries the teacher
                        // being edited. addTeacher uses userID for the logged-in user instead, so
                        // the same part name refers to different people in the two methods.
                        multipartEntity.addPart("updateByUserID", new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.userID)));
                        multipartEntity.addPart("name", new StringBody(name));
                        multipartEntity.addPart("phoneNumber", new StringBody(phoneNumber));
                        multipartEntity.addPart("address", new StringBody(address));
                        multipartEntity.addPart("password", new StringBody(password));
                        multipartEntity.addPart("gender", new StringBody(gender));
                        multipartEntity.addPart("userID", new StringBody(teacherID));
                        // The institute ID comes from the saved login details, not from an
                        // argument.
                        multipartEntity.addPart("instituteID",new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID)));
                        if(file!=null) {
                            multipartEntity.addPart("image", new FileBody(file));
                        }

                        httppost.setEntity(multipartEntity);
                        // Handles the reply on the background thread by reading the lowercase
                        // result and msg keys; a reply that does not parse or lacks a key reports
                        // requestFailed instead.
                        ResponseHandler<Object> rh = new ResponseHandler<Object>() {

                            @Override
                            public Object handleResponse(HttpResponse response)
                                    throws ClientProtocolException, IOException {
                                String res = EntityUtils.toString(response.getEntity());
                                System.out.println(res);
                                try {
                                    JSONObject jObject = new JSONObject(res);
                                    TeacherDetailsActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TeacherDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                                }
                                return null;
                            }

                        };
                        // Blocks until the handler has run; network errors throw here and are
                        // caught below.
                        httpclient.execute(httppost, rh);
                    } catch (Exception e) {
                        // String.valueOf keeps a null exception message from reaching Log.e as
                        // null.
                        Log.e("board", String.valueOf(e.getMessage()));
                        TeacherDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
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


    /**
     * Creates a teacher from the given fields and optional photo, and reports the outcome to
     * TeacherDetailsActivity the same way updateTeacher does.
     */
    public void addTeacher(final String name,final String phoneNumber,final String address,final String password,final String gender,String instituteID,final String filePath) {
        try {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        File file=null;
                        // The same rule as in updateTeacher applies: null, "null" or an empty path
                        // means no image part.
                        if(filePath!=null&&!filePath.equalsIgnoreCase("null")&&!filePath.equalsIgnoreCase("")) {
                            file = new File(filePath);
                        }
                        HttpClient httpclient = new DefaultHttpClient();
                        HttpPost httppost = new HttpPost(AppController.getContext().getResources().getString(R.string.service_url)+"liveStream.php?method=addTeacher");
                        MultipartEntity multipartEntity = new MultipartEntity(
                                HttpMultipartMode.BROWSER_COMPATIBLE);
                        // Here userID is the logged-in user who is adding the teacher, and no
                        // teacher ID is sent.
                        multipartEntity.addPart("userID", new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.userID)));
                        multipartEntity.addPart("name", new StringBody(name));
                        multipartEntity.addPart("phoneNumber", new StringBody(phoneNumber));
                        multipartEntity.addPart("address", new StringBody(address));
                        multipartEntity.addPart("password", new StringBody(password));
                        multipartEntity.addPart("gender", new StringBody(gender));
                        // The institute ID is read from the saved login details.
                        multipartEntity.addPart("instituteID",new StringBody(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID)));
                        if(file!=null) {
                            multipartEntity.addPart("image", new FileBody(file));
                        }

                        httppost.setEntity(multipartEntity);
                        ResponseHandler<Object> rh = new ResponseHandler<Object>() {

                            @Override
                            public Object handleResponse(HttpResponse response)
                                    throws ClientProtocolException, IOException {
                                String res = EntityUtils.toString(response.getEntity());
                                System.out.println(res);
                                try {
                                    JSONObject jObject = new JSONObject(res);
                                    TeacherDetailsActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    TeacherDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
                                }
                                return null;
                            }

                        };
                        // Blocks this worker thread; errors while sending land in the catch below
                        // and report requestFailed.
                        httpclient.execute(httppost, rh);
                    } catch (Exception e) {
                        Log.e("board", String.valueOf(e.getMessage()));
                        TeacherDetailsActivity.dismissProgressBar("false", CommonUtilities.requestFailed);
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

    /**
     * Deletes a teacher with a multipart POST. The result goes to
     * TeacherDetailsActivity.deleteResult, not to the progress-bar method used by add and update.
     */
    public void deleteTeacher(String instituteID,String teacherID) {
        try {
            OkHttpClient client = new OkHttpClient();
            MultipartBody formBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("instituteID", instituteID)
                    .addFormDataPart("teacherID", teacherID)
                    .addFormDataPart("userID", AppPrefrences.loadLoginDetails(AppPrefrences.userID))
                    .build();

            String url = AppController.getContext().getResources().getString(R.string.service_url) +"liveStream.php?method=deleteTeacher";
            Request.Builder builder = new Request.Builder();
            builder.url(url);
            Request request = builder.post(formBody).build();
            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    try {
                        call.cancel();
                        // A transport failure reports "false" with requestFailed; the try keeps an
                        // exception from that report from leaving the callback.
                        TeacherDetailsActivity.deleteResult("false", CommonUtilities.requestFailed);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseString = response.body().string();
                        Log.d("response",responseString);
                        JSONObject jObject = new JSONObject(responseString);
                        // Reads the lowercase result and msg keys; a missing key or a non-JSON
                        // body throws and reports requestFailed below.
                        TeacherDetailsActivity.deleteResult(jObject.getString("result"), jObject.getString("msg"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        TeacherDetailsActivity.deleteResult("false", CommonUtilities.requestFailed);
                    }
                }
            });
        }catch(Exception e){
            // Only exceptions raised while building or queuing the request reach here; they are
            // printed and deleteResult is not called.
            e.printStackTrace();
        }
    }
}
