package com.melnofen.livestream.controllers;

import android.content.Context;
import android.util.Log;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.GroupGetterSetter;
import com.melnofen.livestream.views.AdminGroupFragment;
import com.melnofen.livestream.views.CreateRoomActivity;
import com.melnofen.livestream.views.RoomDescriptionActivity;
import com.melnofen.livestream.views.TeacherGroupFragment;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupController {

    static GroupController groupController;

    private GroupController(Context context) {
    }

    public static GroupController getInstance(Context context) {
        if (groupController == null) {
            groupController = new GroupController(context);
        }
        return groupController;
    }

    public void roomList(String instituteID) {
        loadRooms(instituteID, false);
    }

    public void teacherroomList(String instituteID) {
        loadRooms(instituteID, true);
    }

    /**
     * Fetches the institute's rooms and hands them to the teacher's or the admin's list.
     */
    private void loadRooms(String instituteID, final boolean forTeacher) {
        get("roomList&instituteID=" + instituteID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseString = response.body().string();
                    Log.d("response", responseString);
                    JSONObject object = new JSONObject(responseString);
                    String totalCount = object.getString("count");
                    JSONArray arr = object.getJSONArray("data");
                    ArrayList<GroupGetterSetter> list = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject room = arr.getJSONObject(i);
                        list.add(new GroupGetterSetter(room.getString("roomID"), room.getString("roomName"),
                                room.getString("roomDescription"), room.getString("roomURL"),
                                room.getString("roomDatetime"), room.getString("isLive")));
                    }
                    if (forTeacher) {
                        TeacherGroupFragment.updateGroupList(list, totalCount);
                    } else {
                        AdminGroupFragment.updateGroupList(list, totalCount);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void colorDetails(String instituteID) {
        get("colorDetails&instituteID=" + instituteID, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject dataObject = new JSONObject(response.body().string()).getJSONObject("data");
                    CreateRoomActivity.updateBackgroundColorDetails(dataObject.getString("startColor"), dataObject.getString("endColor"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void createRoom(String roomID, String roomName, String roomDescription) {
        saveRoom("createRoom", roomID, roomName, roomDescription);
    }

    public void updateRoom(String roomID, String roomName, String roomDescription) {
        saveRoom("updateRoom", roomID, roomName, roomDescription);
    }

    /**
     * The reply goes to RoomDescriptionActivity.dismissProgressBar with the description sent.
     */
    private void saveRoom(String method, String roomID, String roomName, final String roomDescription) {
        post(method, new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("roomName", roomName)
                .addFormDataPart("roomDescription", roomDescription)
                .addFormDataPart("instituteID", AppPrefrences.loadLoginDetails(AppPrefrences.instituteID)), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jObject = new JSONObject(response.body().string());
                    RoomDescriptionActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"), roomDescription);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void deleteRoom(String instituteID, String roomID) {
        post("deleteRoom", new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("instituteID", instituteID), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("response", response.body().string());
            }
        });
    }

    private void get(String query, Callback callback) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "liveStream.php?method=" + query;
            Log.d("url", url);
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the form with the logged-in user's id added.
     */
    private void post(String method, MultipartBody.Builder form, Callback callback) {
        try {
            MultipartBody formBody = form.setType(MultipartBody.FORM)
                    .addFormDataPart("userID", AppPrefrences.loadLoginDetails(AppPrefrences.userID))
                    .build();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "liveStream.php?method=" + method;
            new OkHttpClient().newCall(new Request.Builder().url(url).post(formBody).build()).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
