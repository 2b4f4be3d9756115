/*
 * Shows the institute's rooms in a pull-to-refresh list inside AdminActivity, built with
 * GroupController and GroupListAdapter. onCreateView keeps the list view and controller in static
 * fields and asks GroupController.roomList for the rooms of the institute id in AppPrefrences. It
 * does not show a wait dialog itself, and a pull to refresh asks again. The static updateGroupList
 * and dismissProgressBar post to the main looper to fill the list and title, or to toast a
 * failure, and both dismiss whatever dialog the static field holds. The page records itself as
 * current from onCreateView and from both visibility callbacks.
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
import com.melnofen.livestream.adapters.GroupListAdapter;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.GroupGetterSetter;
import com.melnofen.livestream.controllers.GroupController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class AdminGroupFragment extends Fragment {

 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {

  AppPrefrences.saveCurrentFragment("AdminGroupFragment", getActivity());
  AdminActivity.done_img_layout.setVisibility(View.INVISIBLE);
  // A plain dialog that is never shown here; it gives the later dismiss calls a non-null target
  // unless showProgressbar replaces it first.
  sweetAlertDialog = new SweetAlertDialog(getActivity());
  AdminActivity.title_txt.setText("Rooms");

  View rootView = inflater.inflate(R.layout.fragment_home, container, false);

  count_txt=rootView.findViewById(R.id.count_txt);
  groupController=GroupController.getInstance(getActivity());
  recyler_view=rootView.findViewById(R.id.recyler_view);

  LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  recyler_view.setLayoutManager(layoutManager);
  recyler_view.setLoadingMoreEnabled(false);
  recyler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
   public void onRefresh() {
    groupController.roomList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
   }
   public void onLoadMore() {
   }
  });

  groupController.roomList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));

  AdminActivity.floatingActionButton.setVisibility(View.VISIBLE);
  return rootView;
 }


 /**
  * Static so the static update methods can reach the latest view; each onCreateView overwrites
  * them.
  */
 static GroupController groupController;
 static XRecyclerView recyler_view;
 static TextView count_txt;

 /***************************************************
 ****** Method is used for updating the room list*****
 ***************************************************/

 public static void updateGroupList(final ArrayList<GroupGetterSetter> groupGetterSetterArrayList,final String count) {
  // Posts to a main-looper Handler made on first use, so it may be called from a background
  // thread. A count of "4" titles the screen "Rooms(4)". The dialog is dismissed even if the
  // adapter step throws.
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    @Override
    public void run() {
     try {

      AdminActivity.title_txt.setText("Rooms(" + count + ")");

      GroupListAdapter groupListAdapter=new GroupListAdapter(AdminActivity.class_instance,groupGetterSetterArrayList);
      recyler_view.setAdapter(groupListAdapter);
      recyler_view.refreshComplete();
     } catch (Exception e) {
      e.printStackTrace();

     }
     if (sweetAlertDialog != null) {
      sweetAlertDialog.dismiss();
     }
    }
   });
  } catch (Exception e) {
   e.printStackTrace();
  }
 }


 /**
  * One main-looper Handler shared by the three static posting methods.
  */
 public static Handler handler;
 static SweetAlertDialog sweetAlertDialog;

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
      Toast.makeText(AdminActivity.class_instance, CommonUtilities.requestFailed, Toast.LENGTH_SHORT).show();
     } catch (Exception e) {
      e.printStackTrace();
     }
     if (sweetAlertDialog != null) {
      sweetAlertDialog.dismiss();
     }
    }
   });
  } catch (Exception e) {
   e.printStackTrace();
  }
 }


 /**
  * Creates and shows a new "Please wait" spinner on the main thread that back presses and outside
  * taps cannot cancel. It is stored in the static field so the next update or failure call closes
  * it.
  */
 public static void showProgressbar() {
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    public void run() {
     try {
      sweetAlertDialog = new SweetAlertDialog(AdminActivity.class_instance, SweetAlertDialog.PROGRESS_TYPE).setTitleText("Please wait");
      sweetAlertDialog.show();
      sweetAlertDialog.setContentText("");
      sweetAlertDialog.setCancelable(false);
      sweetAlertDialog.setCanceledOnTouchOutside(false);
      sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
       public void onDismiss(DialogInterface dialogInterface) {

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



 @Override
 public void setMenuVisibility(boolean menuVisible) {
  try {
   super.setMenuVisibility(menuVisible);
   if (menuVisible) {
    AppPrefrences.saveCurrentFragment("AdminGroupFragment",getActivity());
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }

 /**
  * Covers hosts that report visibility through the user-visible hint rather than menu visibility;
  * both callbacks record this page as current only when it becomes visible.
  */
 @Override
 public void setUserVisibleHint(boolean isVisibleToUser) {
  try {
   super.setUserVisibleHint(isVisibleToUser);
   if (isVisibleToUser) {
    AppPrefrences.saveCurrentFragment("AdminGroupFragment",getActivity());
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }
}
