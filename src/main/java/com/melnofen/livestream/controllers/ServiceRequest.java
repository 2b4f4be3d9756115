package com.melnofen.livestream.controllers;

import android.util.Log;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests to liveStream.php at service_url, sent with OkHttp, for GroupController and
 * AdminController.
 */
final class ServiceRequest {

    private ServiceRequest() {
    }

    static Request get(String query) {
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
    static Request post(String method, MultipartBody.Builder form) {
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

    interface Reply {
        void onReply(String responseString) throws Exception;
    }

    /**
     * Sends the request on OkHttp's threads and hands the response's text to the reply. A request
     * that could not be built (null) is not sent. When the request fails or the reply can't be
     * read, failed runs instead, where one is given.
     */
    static void send(Request request, final Reply reply, final Runnable failed) {
        try {
            new OkHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    call.cancel();
                    if (failed != null) {
                        failed.run();
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        reply.onReply(response.body().string());
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (failed != null) {
                            failed.run();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
