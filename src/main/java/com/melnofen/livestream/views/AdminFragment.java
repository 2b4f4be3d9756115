/*
 * Shows the institute's admins in a pull-to-refresh list inside AdminActivity, with a blocking
 * wait dialog while the list loads. onCreateView stores the list view, controller and dialog in
 * static fields. It shows the dialog and asks AdminController for the list for the institute id
 * kept in AppPrefrences; a pull to refresh asks again. The static updateAdminList and
 * dismissProgressBar post to the main looper to fill the list and title, or to toast a failure,
 * and each closes the dialog. Because these fields are shared statics, only the most recently
 * created view is reached.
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
import com.melnofen.livestream.adapters.AdminListAdapter;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.AdminGetterSetter;
import com.melnofen.livestream.controllers.AdminController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class AdminFragment extends Fragment {

 /**
  * Order matters here. showProgressbar only queues the dialog on the main looper, so it is queued
  * before the request starts. Any result posted to the same looper afterwards runs after the
  * dialog is up and can close it.
  */
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {

  AppPrefrences.saveCurrentFragment("AdminFragment", getActivity());
  AdminActivity.done_img_layout.setVisibility(View.INVISIBLE);
  // Gives the static dialog a value at once; the task posted by showProgressbar later replaces it.
  // A wait dialog still up from an earlier view is closed first, as nothing else would.
  if (sweetAlertDialog != null) {
   sweetAlertDialog.dismiss();
  }
  sweetAlertDialog = new SweetAlertDialog(getActivity());
  AdminActivity.title_txt.setText("Admins");

  View rootView = inflater.inflate(R.layout.fragment_send, container, false);
  count_txt=rootView.findViewById(R.id.count_txt);
  adminController=AdminController.getInstance(getActivity());
  recyler_view=rootView.findViewById(R.id.recyler_view);

  LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  recyler_view.setLayoutManager(layoutManager);
  // Only pull-to-refresh is used, so onLoadMore stays empty; each result replaces the adapter with
  // a new one holding the whole list.
  recyler_view.setLoadingMoreEnabled(false);
  recyler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
   public void onRefresh() {
    adminController.adminList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
   }
   public void onLoadMore() {
   }
  });
  AdminActivity.floatingActionButton.setVisibility(View.VISIBLE);
  showProgressbar();
  adminController.adminList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
  return rootView;
 }


 /**
  * Static so the static update methods can reach the current view; each onCreateView overwrites
  * them.
  */
 static AdminController adminController;
 static XRecyclerView recyler_view;
 static TextView count_txt;


 /***************************************************
 ****** Method is used for updating the admin list*****
 ***************************************************/

 public static void updateAdminList(final ArrayList<AdminGetterSetter> adminGetterSetterArrayList,final String count) {
  // Can be called off the main thread, since the view work is posted to a main-looper Handler made
  // on first use. A count of "3" gives the title "Admins(3)". The wait dialog is dismissed even if
  // building the adapter throws.
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    @Override
    public void run() {
     try {

      AdminActivity.title_txt.setText("Admins(" + count + ")");

      AdminListAdapter adminListAdapter=new AdminListAdapter(AdminActivity.class_instance,adminGetterSetterArrayList);
      recyler_view.setAdapter(adminListAdapter);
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


 @Override
 public void setMenuVisibility(boolean menuVisible) {
  try {
   super.setMenuVisibility(menuVisible);
   if (menuVisible) {
    AppPrefrences.saveCurrentFragment("AdminFragment",getActivity());
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }


 /**
  * Main-looper Handler shared by the posting methods, created by whichever of them runs first.
  */
 public static Handler handler;
 /**
  * The one wait dialog the posted tasks show and dismiss; until showProgressbar's task runs it
  * holds the plain dialog set in onCreateView.
  */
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
  * Shows a modal "Please wait" spinner that back presses and outside taps cannot cancel, so it
  * stays until a result or failure dismisses it. Any earlier dialog is dismissed first so the
  * static field never drops one that is still showing. The dismiss listener does nothing.
  */
 public static void showProgressbar() {
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    public void run() {
     try {
      if (sweetAlertDialog != null) {
       sweetAlertDialog.dismiss();
      }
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
}
