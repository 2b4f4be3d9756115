/*
 * Binds a list of group records to cards in a RecyclerView. Each card shows the group name, a
 * weekday and a day/month taken from the record's date-time, and a live marker, and it is tinted
 * from a cycle of seven colours by its position. Tapping the card opens LiveStreamActivity with
 * the record's room URL, the share area sends that URL through a chooser, and the copy area puts
 * it on the clipboard. Click handlers find their data through view tags set during binding. The
 * adapter reads the same list object it was constructed with, so the caller must notify the
 * adapter after changing that list.
 */
package com.melnofen.livestream.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melnofen.livestream.R;
import com.melnofen.livestream.com.blackboard.livestream.commons.CommonUtilities;
import com.melnofen.livestream.com.blackboard.livestream.gettersetter.GroupGetterSetter;
import com.melnofen.livestream.views.LiveStreamActivity;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class TeacherGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<GroupGetterSetter> groupGetterSetterArrayList;
    RequestOptions options = new RequestOptions();

    /**
     * Keeps the caller's list itself rather than a copy, so getItemCount and every bind see later
     * changes to it; the inflater is created once from the given context and reused for each row.
     */
    public TeacherGroupListAdapter(Context mContext, ArrayList<GroupGetterSetter> groupGetterSetterArrayList) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.groupGetterSetterArrayList = groupGetterSetterArrayList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates the same item layout; the parent is passed so the layout's own
        // params are resolved, and attachToRoot is false because RecyclerView attaches the row
        // itself.
        View itemView = mLayoutInflater.inflate(R.layout.group_list_item_layout, parent, false);
        return new EdgeViewHolder(itemView);
    }

    /**
     * Looks up each row's child views once when the row is created, so binding only sets their
     * content; the edit/select icon is set to the select drawable here and is not changed anywhere
     * else in this adapter.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder {

        TextView group_name_txt, month_txt, day_txt, date_txt, live_txt;
        ImageView share_img, copy_img, edit_select_img;
        LinearLayout main_layout, edit_select_layout, share_img_layout, copy_img_layout;
        RelativeLayout group_list_item_layout;

        public EdgeViewHolder(View itemView) {
            super(itemView);
            this.group_name_txt = itemView.findViewById(R.id.group_name_txt);
            this.month_txt = itemView.findViewById(R.id.month_txt);
            this.day_txt = itemView.findViewById(R.id.day_txt);
            this.date_txt = itemView.findViewById(R.id.date_txt);
            this.live_txt = itemView.findViewById(R.id.live_txt);
            this.share_img = itemView.findViewById(R.id.share_img);
            this.copy_img = itemView.findViewById(R.id.copy_img);
            this.main_layout = itemView.findViewById(R.id.main_layout);
            this.edit_select_img = itemView.findViewById(R.id.edit_select_img);
            this.edit_select_img.setImageResource(R.drawable.select);
            this.edit_select_layout = itemView.findViewById(R.id.edit_select_layout);
            this.share_img_layout = itemView.findViewById(R.id.share_img_layout);
            this.copy_img_layout = itemView.findViewById(R.id.copy_img_layout);
            this.group_list_item_layout = itemView.findViewById(R.id.group_list_item_layout);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception thrown while binding is printed and swallowed, so the steps after the
        // failing one are skipped and those views keep whatever they showed before.
        try {
            final EdgeViewHolder viewHolder = (EdgeViewHolder) holder;

            viewHolder.group_name_txt.setText(groupGetterSetterArrayList.get(position).getRoomName());
            // The date-time is split on spaces and only the first piece is used, so a value shaped
            // "dd-MM-yyyy hh:mm" yields just its "dd-MM-yyyy" part; the weekday shown is derived
            // from that part.
            viewHolder.day_txt.setText(CommonUtilities.getDayFromDate(groupGetterSetterArrayList.get(position).getRoomDatetime().split(" ")[0]));
            String dateChange = CommonUtilities.formateDateFromstring("dd-MM-yyyy", "dd-MMM", groupGetterSetterArrayList.get(position).getRoomDatetime().split(" ")[0]);
            // The reformatted date is split on "-": piece [1] goes to month_txt and piece [0] to
            // date_txt, so a result shaped "dd-MMM" puts MMM in month_txt and dd in date_txt.
            // Without a "-", index [1] throws and the outer catch ends the binding here.
            viewHolder.month_txt.setText(dateChange.split("-")[1]);
            viewHolder.date_txt.setText(dateChange.split("-")[0]);

            // The position is stored as a string tag and parsed back in onClick, so the listener
            // reads the record at the index the row had when it was last bound.
            viewHolder.share_img_layout.setTag(String.valueOf(position));
            viewHolder.share_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        // Only the room URL is shared, as plain text through a system chooser
                        // titled "Share via".
                        share.putExtra(Intent.EXTRA_TEXT, groupGetterSetterArrayList.get(position).getRoomURL());
                        mContext.startActivity(Intent.createChooser(share, "Share via"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            // Unlike the share and card areas, this tag holds the URL itself rather than a
            // position, so the copy handler needs no list lookup.
            viewHolder.copy_img_layout.setTag(groupGetterSetterArrayList.get(position).getRoomURL());
            viewHolder.copy_img_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Copies the tagged URL to the system clipboard as plain text labelled
                        // "Copied Text", then confirms with a short toast.
                        ClipboardManager clipboard = (ClipboardManager) mContext
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData
                                .newPlainText("Copied Text", v.getTag().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, "URL Copied", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // A live flag of "1" shows the marker; any other value hides it with INVISIBLE, which
            // keeps its space so the card's layout does not shift between live and non-live rows.
            if (groupGetterSetterArrayList.get(position).getIsLive().equalsIgnoreCase("1")) {
                viewHolder.live_txt.setVisibility(View.VISIBLE);
            } else {
                viewHolder.live_txt.setVisibility(View.INVISIBLE);
            }

            viewHolder.main_layout.setTag(String.valueOf(position));
            viewHolder.main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int position = Integer.parseInt(v.getTag().toString());
                        Intent intent = new Intent(mContext, LiveStreamActivity.class);
                        // The player screen receives the room URL under the "blogURL" extra key.
                        intent.putExtra("blogURL", groupGetterSetterArrayList.get(position).getRoomURL());
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
            });

//        The colors in the list are #fff5ee (0), #e5f9ff (1), #f0f3ff(2), #ffe5e6(3), #eceaff(4), #d9f5f8(5), #dde3fd(6)

            if (position % 7 == 0) {
                // The tint repeats every seven rows by position, so position 9 gets the same tint
                // as position 2; the tint is applied to the card background through ViewCompat.
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#fff5ee")));
            } else if (position % 7 == 1) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#e5f9ff")));
            } else if (position % 7 == 2) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#f0f3ff")));
            } else if (position % 7 == 3) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#ffe5e6")));
            } else if (position % 7 == 4) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#eceaff")));
            } else if (position % 7 == 5) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#d9f5f8")));
            } else if (position % 7 == 6) {
                ViewCompat.setBackgroundTintList(viewHolder.group_list_item_layout,
                        ColorStateList.valueOf(Color.parseColor("#dde3fd")));
            }

            // The last row gets a bottom margin of 210 instead of 17, leaving extra space below
            // the final card; the other rows get 17 top and bottom and 27 at the sides. setMargins
            // takes raw pixels, so these are not density-scaled.
            if (position == groupGetterSetterArrayList.size() - 1) {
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
                // Both branches replace the params, so a card that was once last loses the large
                // margin when it is rebound at another position, for example after the list grows.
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
        // The row count is read live from the shared list.
        return groupGetterSetterArrayList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Returns the position as the view type, so each row has its own type; RecyclerView pools
        // holders by type, so a holder is only reused for the same position, and
        // onCreateViewHolder ignores the value.
        return position;
    }
}
