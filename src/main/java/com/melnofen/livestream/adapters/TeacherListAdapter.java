/*
 * Binds a list of teacher records to rows showing the name and phone number, plus either a
 * circular photo loaded with Glide or a text badge of initials when no image is set. Tapping a row
 * opens TeacherDetailsActivity with six fields of that record passed as extras. The adapter reads
 * the list it was given without copying it and finds the clicked record through a position tag set
 * during binding. The last row gets a larger bottom margin.
 */
package com.melnofen.livestream.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.AppController;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.AdminGetterSetter;
import com.melnofen.livestream.views.TeacherDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class TeacherListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<AdminGetterSetter> teacherGetterSetterArrayList;
    RequestOptions options = new RequestOptions();

    /**
     * Stores the caller's list by reference, so rows and the item count follow later changes once
     * the adapter is notified; the inflater is made once from the given context.
     */
    public TeacherListAdapter(Context mContext, ArrayList<AdminGetterSetter> teacherGetterSetterArrayList) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.teacherGetterSetterArrayList = teacherGetterSetterArrayList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All rows use the same item layout, whatever the view type.
        View itemView = mLayoutInflater.inflate(R.layout.admin_list_item_layout, parent, false);
        return new EdgeViewHolder(itemView);
    }

    /**
     * Caches the row's child views once per created row; binding then only updates their content
     * and visibility.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        TextView name_txt, phone_number, name_text_img;
        ImageView user_img;
        LinearLayout main_layout;
        RelativeLayout group_list_item_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            this.name_txt = itemView.findViewById(R.id.name_txt);
            this.phone_number = itemView.findViewById(R.id.phone_number);
            this.user_img = itemView.findViewById(R.id.user_img);
            this.name_text_img = itemView.findViewById(R.id.name_text_img);
            this.main_layout = itemView.findViewById(R.id.main_layout);
            this.group_list_item_layout = itemView.findViewById(R.id.group_list_item_layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding, such as a null name, is printed and swallowed, and the
        // rest of the row's views keep what they showed before.
        try {
            final EdgeViewHolder viewHolder = (EdgeViewHolder) holder;

            viewHolder.name_txt.setText(teacherGetterSetterArrayList.get(position).getName());
            viewHolder.phone_number.setText(teacherGetterSetterArrayList.get(position).getPhoneNumber());
            // A null or empty image string selects the initials badge; any other value is handed
            // to Glide as the load source.
            if (teacherGetterSetterArrayList.get(position).getImage() != null && !teacherGetterSetterArrayList.get(position).getImage().equalsIgnoreCase("")) {
                // A reused row may still show the initials of the teacher it held before.
                viewHolder.user_img.setVisibility(View.VISIBLE);
                viewHolder.name_text_img.setVisibility(View.GONE);
                // Glide is started from AppController's context rather than mContext, and
                // circleCropTransform crops the loaded image to a circle.
                Glide.with(AppController.getContext()).load(teacherGetterSetterArrayList.get(position).getImage()).apply(RequestOptions.circleCropTransform()).into(viewHolder.user_img);
            } else {

                // GONE removes the unused view from layout entirely, so the photo and the badge
                // never take space together.
                viewHolder.user_img.setVisibility(View.GONE);
                viewHolder.name_text_img.setVisibility(View.VISIBLE);

                // Initials from the first two words of the name
                if (teacherGetterSetterArrayList.get(position).getName().trim().contains(" ")) {
                    // Splitting the trimmed name on runs of whitespace stops double spaces from
                    // producing empty words; the name contains a space here, so at least two words
                    // exist. For example, "ada  lovelace byron" gives "A" and "L", shown as "AL".
                    String[] name = teacherGetterSetterArrayList.get(position).getName().trim().split("\\s+");

                    String l1 = String.valueOf(name[0].toUpperCase().charAt(0));
                    String l2 = String.valueOf(name[1].toUpperCase().charAt(0));
                    viewHolder.name_text_img.setText(l1 + "" + l2);

                } else {
                    // A single word shows only its first character as written, without
                    // upper-casing, so "ada" gives "a"; an empty or all-space name shows an empty
                    // badge.
                    viewHolder.name_text_img.setText(teacherGetterSetterArrayList.get(position).getName().trim().isEmpty() ? "" : String.valueOf(teacherGetterSetterArrayList.get(position).getName().trim().charAt(0)));
                }

            }

            // The position is saved as a string tag and parsed back on click to find the record in
            // the list.
            viewHolder.main_layout.setTag(String.valueOf(position));
            viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(mContext, TeacherDetailsActivity.class);
                        // Passes the record's id, address, name, password, image and phone as
                        // string-keyed extras.
                        intent.putExtra("teacherID", teacherGetterSetterArrayList.get(position).getId());
                        intent.putExtra("teacherAddress", teacherGetterSetterArrayList.get(position).getAddress());
                        intent.putExtra("teacherName", teacherGetterSetterArrayList.get(position).getName());
                        intent.putExtra("teacherPassword", teacherGetterSetterArrayList.get(position).getPassword());
                        intent.putExtra("teacherImage", teacherGetterSetterArrayList.get(position).getImage());
                        intent.putExtra("teacherPhone", teacherGetterSetterArrayList.get(position).getPhoneNumber());
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });


            // The last row gets a bottom margin of 210 pixels instead of 17. Both branches replace
            // the layout params, so a row rebound at another position gains or loses that margin
            // correctly.
            if (position == teacherGetterSetterArrayList.size() - 1) {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
                linearParams.setMargins(27, 17, 27, 210);
                viewHolder.group_list_item_layout.setLayoutParams(linearParams);
                viewHolder.group_list_item_layout.requestLayout();
            } else {
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                );
                linearParams.setMargins(27, 17, 27, 17);
                viewHolder.group_list_item_layout.setLayoutParams(linearParams);
                viewHolder.group_list_item_layout.requestLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The count is read live from the shared list.
        return teacherGetterSetterArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only reuses a holder for the same
        // position; the value is not otherwise used by onCreateViewHolder.
        return position;
    }


}
