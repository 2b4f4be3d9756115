/*
 * Shows the institute's teachers in a pull-to-refresh list inside AdminActivity, built with
 * TeacherListAdapter from AdminGetterSetter items. onCreateView stores the list view and
 * controller in static fields. It queues a wait dialog and asks TeacherController.teacherList for
 * the teachers of the institute id in AppPrefrences; a pull to refresh asks again. The static
 * updateTeacherList and dismissProgressBar post to the main looper to fill the list and title, or
 * to toast a failure, and both close the dialog. Only the last created view is reached through the
 * shared statics.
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
import com.melnofen.livestream.adapters.TeacherListAdapter;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppPrefrences;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.commons.SweetAlertDialog;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.AdminGetterSetter;
import com.melnofen.livestream.controllers.TeacherController;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

public class AdminTeacherListFragment extends Fragment {

 /**
  * The wait dialog is queued before the request. A result, also posted to the main looper, then
  * runs after the dialog is up and can close it.
  */
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
  Bundle savedInstanceState) {

  AppPrefrences.saveCurrentFragment("AdminTeacherListFragment", getActivity());
  AdminActivity.done_img_layout.setVisibility(View.INVISIBLE);
  // Gives the static dialog a value at once; the task posted by showProgressbar replaces it.
  // A wait dialog still up from an earlier view is closed first, as nothing else would.
  if (sweetAlertDialog != null) {
   sweetAlertDialog.dismiss();
  }
  sweetAlertDialog = new SweetAlertDialog(getActivity());
  AdminActivity.title_txt.setText("Teachers");

  View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);
  count_txt=rootView.findViewById(R.id.count_txt);
  teacherController=TeacherController.getInstance(getActivity());
  recyler_view=rootView.findViewById(R.id.recyler_view);

  LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
  layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
  recyler_view.setLayoutManager(layoutManager);
  // Load-more is disabled, so the empty onLoadMore is not reached; each result swaps in a whole
  // new adapter.
  recyler_view.setLoadingMoreEnabled(false);
  recyler_view.setLoadingListener(new XRecyclerView.LoadingListener() {
   public void onRefresh() {
    teacherController.teacherList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
   }
   public void onLoadMore() {
   }
  });
  showProgressbar();
  teacherController.teacherList(AppPrefrences.loadLoginDetails(AppPrefrences.instituteID));
  AdminActivity.floatingActionButton.setVisibility(View.VISIBLE);
  return rootView;
 }


 /**
  * Overwritten by each onCreateView and read by the static methods, which therefore act on the
  * most recent view.
  */
 static TeacherController teacherController;
 static XRecyclerView recyler_view;
 static TextView count_txt;


 /***************************************************
 ****** Method is used for updating the teacher list*****
 ***************************************************/

 public static void updateTeacherList(final ArrayList<AdminGetterSetter> adminGetterSetterArrayList,final String count) {
  // Callable off the main thread, since the work is posted to a main-looper Handler made on first
  // use. For a count of "12" the title becomes "Teachers(12)". The dialog is dismissed even if
  // setting the adapter throws.
  try {
   if (handler == null) {
    handler = new Handler(Looper.getMainLooper());
   }
   handler.post(new Runnable() {
    @Override
    public void run() {
     try {

      AdminActivity.title_txt.setText("Teachers(" + count + ")");

      TeacherListAdapter teacherListAdapter=new TeacherListAdapter(AdminActivity.class_instance,adminGetterSetterArrayList);
      recyler_view.setAdapter(teacherListAdapter);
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
  * Records this page as current whenever the host marks its menu visible; errors are only printed.
  */
 @Override
 public void setMenuVisibility(boolean menuVisible) {
  try {
   super.setMenuVisibility(menuVisible);
   if (menuVisible) {
    AppPrefrences.saveCurrentFragment("AdminTeacherListFragment",getActivity());
   }
  } catch (Exception e) {
   e.printStackTrace();
  }
 }


 /**
  * Main-looper Handler shared by the posting methods; the field below is the one wait dialog they
  * show and dismiss.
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
  * Replaces the static dialog with a modal "Please wait" spinner that back presses and outside
  * taps cannot cancel. The old one is dismissed first so a showing dialog does not lose its
  * reference. The spinner closes through updateTeacherList or dismissProgressBar.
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
