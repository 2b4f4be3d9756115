/*
 * Lists the rooms for the saved institute id in a pull-to-refresh list backed by GroupController.
 * A request goes out when the view is created and again on each pull. The static updateGroupList
 * and dismissProgressBar receive the outcome on the main thread through the static list view,
 * dialog and handler, so they act on the most recently created view. Dialogs, toasts, the adapter
 * and the title all use TeacherLoginActivity's static instance and title view.
 */
package com.melnofen.livestream.views;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.melnofen.livestream.R;
import com.melnofen.livestream.adapters.TeacherGroupListAdapter;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.GroupGetterSetter;
import com.melnofen.livestream.controllers.GroupController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class TeacherGroupFragment extends Fragment {

    /**
     * Static so the result methods can fill and reset it; it always points at the most recently
     * inflated view.
     */
    static XRecyclerView recyler_view;
    GroupController groupController;
    /**
     * Shared by the wait dialog and the result methods; each new wait dialog closes the previous
     * one before replacing it.
     */
    static SweetAlertDialog sweetAlertDialog;
    public static Handler handler;
    static TextView count_txt;

    /**
     * The wait dialog is built on TeacherLoginActivity.class_instance, so that instance must exist
     * when this runs.
     */
    public static void showProgressbar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any earlier dialog is closed before it is replaced, so two wait dialogs
                        // never stack.
                        if (sweetAlertDialog != null) {
                            sweetAlertDialog.dismiss();
                        }
                        sweetAlertDialog = new SweetAlertDialog(TeacherLoginActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
                        sweetAlertDialog.show();
                        sweetAlertDialog.setContentText("");
                        sweetAlertDialog.setCancelable(false);
                        sweetAlertDialog.setCanceledOnTouchOutside(false);
                        sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the list could not be loaded: closes the wait dialog and the pull-to-refresh and
     * says so, leaving the list as it was.
     */
    public static void dismissProgressBar() {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        recyler_view.refreshComplete();
                        Toast.makeText(TeacherLoginActivity.class_instance, CommonUtilities.requestFailed, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Kept outside the inner try so the wait dialog still closes if the refresh or
                    // toast call throws.
                    if (sweetAlertDialog != null) {
                        sweetAlertDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        AppPrefrences.saveCurrentFragment("TeacherGroupFragment", getActivity());
        View INFLATED_VIEW = inflater.inflate(R.layout.teacher_group_fragment_layout, container, false);
        count_txt = INFLATED_VIEW.findViewById(R.id.count_txt);
        // A wait dialog still up from an earlier view is closed first, as nothing else would.
        if (sweetAlertDialog != null) {
            sweetAlertDialog.dismiss();
        }
        sweetAlertDialog = new SweetAlertDialog(getActivity());
        groupController = GroupController.getInstance(getActivity());
        recyler_view = INFLATED_VIEW.findViewById(R.id.recyler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyler_view.setLayoutManager(linearLayoutManager);
        // Load-more is off; only pull-to-refresh reloads, by repeating the same room request.
        recyler_view.setLoadingMoreEnabled(false);
        recyler_view.setLoadingListener(new XRecyclerView.LoadingListener(){
            @Override
            public void onRefresh() {
                groupController.teacherRoomList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
            }
            @Override
            public void onLoadMore() {
            }
        });
        // Only the first load shows the wait dialog, and it is posted before the request goes out;
        // a pull relies on the list's own refresh indicator.
        showProgressbar();
        groupController.teacherRoomList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
        return INFLATED_VIEW;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        try {
            super.setMenuVisibility(visible);
            // Records this fragment as current whenever it becomes visible, not only when its view
            // is created.
            if (visible) {
                AppPrefrences.saveCurrentFragment("TeacherGroupFragment", getActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new adapter from the given list each time, so every reply redraws the list in full.
     * The title shows count as given, so "3" becomes "Rooms(3)".
     */
    public static void updateGroupList(final ArrayList<GroupGetterSetter> groupGetterSetterArrayList, final String count) {
        try {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        TeacherLoginActivity.title_txt.setText("Rooms(" + count + ")");
                        TeacherGroupListAdapter groupMyListAdapter = new TeacherGroupListAdapter(TeacherLoginActivity.class_instance, groupGetterSetterArrayList);
                        recyler_view.setAdapter(groupMyListAdapter);
                        recyler_view.refreshComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Dismissed outside the inner try so a failed update still closes the wait
                    // dialog.
                    if (sweetAlertDialog != null)
                        sweetAlertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
