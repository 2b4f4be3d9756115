/*
 * Sends room requests for an institute through ServiceRequest and hands the parsed replies to the
 * screens' static methods. roomList and teacherRoomList share one loader that differs only in
 * which fragment gets the list or the failure. createRoom and updateRoom share saveRoom, which
 * adds the institute from the saved login. Replies carry a "result" flag and a "msg"; a failed
 * request or unreadable reply is reported as "false" with CommonUtilities.requestFailed.
 */
package com.melnofen.livestream.controllers;

import android.content.Context;

import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.GroupGetterSetter;
import com.melnofen.livestream.views.AdminGroupFragment;
import com.melnofen.livestream.views.CreateRoomActivity;
import com.melnofen.livestream.views.RoomDescriptionActivity;
import com.melnofen.livestream.views.TeacherGroupFragment;

import java.util.ArrayList;

import okhttp3.MultipartBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupController {

    /**
     * Built on the first getInstance call and reused afterwards.
     */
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

    public void teacherRoomList(String instituteID) {
        loadRooms(instituteID, true);
    }

    /**
     * Fetches the institute's rooms and hands them to the teacher's or the admin's list.
     */
    private void loadRooms(String instituteID, final boolean forTeacher) {
        ServiceRequest.send(ServiceRequest.get("roomList&instituteID=" + instituteID), responseString -> {
            JSONObject object = new JSONObject(responseString);
            // A reply without "count" or "data", or a room missing any key, throws here. The
            // chosen fragment's dismissProgressBar then runs in place of the update.
            String totalCount = object.getString("count");
            JSONArray arr = object.getJSONArray("data");
            ArrayList<GroupGetterSetter> list = new ArrayList<>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject room = arr.getJSONObject(i);
                list.add(new GroupGetterSetter(room.getString("roomID"), room.getString("roomName"),
                        room.getString("roomDescription"), room.getString("roomURL"),
                        room.getString("roomDatetime"), room.getString("isLive")));
            }
            // The target depends on the forTeacher value captured in the lambda: teacherRoomList
            // fills TeacherGroupFragment, and roomList fills AdminGroupFragment.
            if (forTeacher) {
                TeacherGroupFragment.updateGroupList(list, totalCount);
            } else {
                AdminGroupFragment.updateGroupList(list, totalCount);
            }
        }, forTeacher ? TeacherGroupFragment::dismissProgressBar : AdminGroupFragment::dismissProgressBar);
    }

    public void colorDetails(String instituteID) {
        // The colours come from the reply's "data" object. There is no failure handler, so a
        // failed or malformed reply leaves CreateRoomActivity untouched.
        ServiceRequest.send(ServiceRequest.get("colorDetails&instituteID=" + instituteID), responseString -> {
            JSONObject dataObject = new JSONObject(responseString).getJSONObject("data");
            CreateRoomActivity.updateBackgroundColorDetails(dataObject.getString("startColor"), dataObject.getString("endColor"));
        }, null);
    }

    public void createRoom(String roomID, String roomName, String roomDescription) {
        // createRoom and updateRoom post the same fields and differ only in the method name placed
        // in the URL.
        saveRoom("createRoom", roomID, roomName, roomDescription);
    }

    public void updateRoom(String roomID, String roomName, String roomDescription) {
        saveRoom("updateRoom", roomID, roomName, roomDescription);
    }

    /**
     * The reply goes to RoomDescriptionActivity.dismissProgressBar with the description sent.
     */
    private void saveRoom(String method, String roomID, String roomName, final String roomDescription) {
        // instituteID comes from the saved login here, unlike deleteRoom, where the caller passes
        // it. ServiceRequest.post adds userID as well.
        ServiceRequest.send(ServiceRequest.post(method, new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("roomName", roomName)
                .addFormDataPart("roomDescription", roomDescription)
                .addFormDataPart("instituteID", AppPrefrences.loadLoginDetails(AppPrefrences.instituteID))), responseString -> {
            JSONObject jObject = new JSONObject(responseString);
            // roomDescription is passed back on both paths, so the activity gets the text it
            // submitted whatever the server returns.
            RoomDescriptionActivity.dismissProgressBar(jObject.getString("result"), jObject.getString("msg"), roomDescription);
        }, () -> RoomDescriptionActivity.dismissProgressBar("false", CommonUtilities.requestFailed, roomDescription));
    }

    public void deleteRoom(String instituteID, String roomID) {
        // The form holds roomID and instituteID, plus the userID added by ServiceRequest.post. The
        // outcome goes to RoomDescriptionActivity.deleteResult.
        ServiceRequest.send(ServiceRequest.post("deleteRoom", new MultipartBody.Builder()
                .addFormDataPart("roomID", roomID)
                .addFormDataPart("instituteID", instituteID)), responseString -> {
            JSONObject jObject = new JSONObject(responseString);
            RoomDescriptionActivity.deleteResult(jObject.getString("result"), jObject.getString("msg"));
        }, () -> RoomDescriptionActivity.deleteResult("false", CommonUtilities.requestFailed));
    }
}
