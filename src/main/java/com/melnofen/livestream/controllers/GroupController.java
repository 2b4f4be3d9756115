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
        send(get("roomList&instituteID=" + instituteID), responseString -> {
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
        });
    }

    public void colorDetails(String instituteID) {
        send(get("colorDetails&instituteID=" + instituteID), responseString -> {
            JSONObject dataObject = new JSONObject(responseString).getJSONObject("data");
            CreateRoomActivity.updateBackgroundColorDetails(dataObject.getString("startColor"), dataObject.getString("endColor"));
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
        send(post(method, new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("roomName", roomName)
                .addFormDataPart("roomDescription", roomDescription)
                .addFormDataPart("instituteID", AppPrefrences.loadLoginDetails(AppPrefrences.instituteID))), responseString -> {
            JSONObject jObject = new JSONObject(responseString);
            RoomDescriptionActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"), roomDescription);
        });
    }

    public void deleteRoom(String instituteID, String roomID) {
        send(post("deleteRoom", new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("instituteID", instituteID)), responseString -> {
        });
    }

    private Request get(String query) {
        try {
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "liveStream.php?method=" + query;
            Log.d("url", url);
            return new Request.Builder().url(url).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A POST of the form with the logged-in user's id added.
     */
    private Request post(String method, MultipartBody.Builder form) {
        try {
            MultipartBody formBody = form.setType(MultipartBody.FORM)
                    .addFormDataPart("userID", AppPrefrences.loadLoginDetails(AppPrefrences.userID))
                    .build();
            String url = AppController.getContext().getResources().getString(R.string.service_url) + "liveStream.php?method=" + method;
            return new Request.Builder().url(url).post(formBody).build();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private interface Reply {
        void onReply(String responseString) throws Exception;
    }

    /**
     * Sends the request on OkHttp's threads and hands the response's text to the reply. A request
     * that could not be built (null) is not sent.
     */
    private void send(Request request, final Reply reply) {
        try {
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseString = response.body().string();
                        Log.d("response", responseString);
                        reply.onReply(responseString);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
