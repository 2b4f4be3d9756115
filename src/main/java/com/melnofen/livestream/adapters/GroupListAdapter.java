/*
 * Shows rooms in a RecyclerView as one card per room, with its name, weekday, day and month, a
 * live marker, and buttons to share, copy or edit the room. onCreateViewHolder inflates the card,
 * and EdgeViewHolder finds its views once per holder. onBindViewHolder fills the card from the
 * caller's list, which is held by reference and read again when a button is clicked. Share and
 * edit find their room through the position stored in the button's tag, while copy stores the room
 * URL itself in the tag. Each card also gets a background tint chosen by position and margins that
 * leave extra room under the last card.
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
import com.melnofen.livestream.views.CreateRoomActivity;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class GroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    RequestOptions options = new RequestOptions();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's own list, held by reference; item count, binding and clicks all read from it.
     */
    private ArrayList<GroupGetterSetter> groupGetterSetterArrayList;

    public GroupListAdapter(Context context, ArrayList<GroupGetterSetter> arrayList)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        groupGetterSetterArrayList = arrayList;
    }

    /**
     * Binds one card inside a single try block. A null datetime or live flag, or a date string
     * that does not split as expected, throws an exception that is printed and leaves the card
     * only partly filled.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        try
        {
            EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;

            edgeViewHolder.group_name_txt.setText(groupGetterSetterArrayList.get(position).getRoomName());
            // The room datetime is cut at its first space, and only the date part before it is
            // used, both for the weekday label and for the day and month.
            edgeViewHolder.day_txt.setText(CommonUtilities.getDayFromDate(groupGetterSetterArrayList.get(position).getRoomDatetime().split(" ")[0]));
            // The date part is passed with the input pattern dd-MM-yyyy and the output pattern
            // dd-MMM. The result is then split at the hyphen, with the day number at index 0 and
            // the month at index 1.
            String displayFormat = CommonUtilities.formateDateFromstring("dd-MM-yyyy", "dd-MMM", groupGetterSetterArrayList.get(position).getRoomDatetime().split(" ")[0]);
            edgeViewHolder.month_txt.setText(displayFormat.split("-")[1]);
            edgeViewHolder.date_txt.setText(displayFormat.split("-")[0]);

            // The position is stored as text so the share listener can parse it back to find the
            // room.
            edgeViewHolder.share_img_layout.setTag(String.valueOf(position));
            edgeViewHolder.share_img_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        int pos = Integer.parseInt(view.getTag().toString());

                        // Sends the room URL as plain text through the system chooser titled Share
                        // via, so the user picks the receiving app.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, groupGetterSetterArrayList.get(pos).getRoomURL());
                        mContext.startActivity(Intent.createChooser(intent, "Share via"));
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Unlike share and edit, copy keeps the URL itself in the tag, so its click needs no
            // list lookup.
            edgeViewHolder.copy_img_layout.setTag(groupGetterSetterArrayList.get(position).getRoomURL());
            edgeViewHolder.copy_img_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // Puts the URL on the primary clipboard under the label Copied Text and
                        // confirms with a short toast.
                        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("Copied Text", view.getTag().toString());
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(mContext, "URL Copied", Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            });

            // Only the string 1 marks the room as live. INVISIBLE rather than GONE keeps the
            // marker's space, so the card layout stays the same for live and not-live rooms.
            if (groupGetterSetterArrayList.get(position).getIsLive().equalsIgnoreCase("1"))
            {
                edgeViewHolder.live_txt.setVisibility(View.VISIBLE);
            }
            else
            {
                edgeViewHolder.live_txt.setVisibility(View.INVISIBLE);
            }



            edgeViewHolder.edit_select_layout.setTag(String.valueOf(position));
            edgeViewHolder.edit_select_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        int pos = Integer.parseInt(view.getTag().toString());

                        // Opens the room editor with the room's name, id and description under
                        // fixed extra keys.
                        Intent intent = new Intent(mContext,CreateRoomActivity.class);
                        intent.putExtra("roomName",groupGetterSetterArrayList.get(pos).getRoomName());
                        intent.putExtra("roomID",groupGetterSetterArrayList.get(pos).getRoomID());
                        intent.putExtra("roomDesc",groupGetterSetterArrayList.get(pos).getRoomDescription());
                        mContext.startActivity(intent);

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // Background tint cycles through seven colours by position
            if (position % 7 == 0)
            {
                // Position 9 gives 9 % 7 = 2 and takes the third tint. Bound positions are never
                // negative, so the seven branches together cover every row.
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#fff5ee")));
            }
            else if (position % 7 == 1)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#e5f9ff")));
            }
            else if (position % 7 == 2)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#f0f3ff")));
            }
            else if (position % 7 == 3)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#ffe5e6")));
            }
            else if (position % 7 == 4)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#eceaff")));
            }
            else if (position % 7 == 5)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#d9f5f8")));
            }
            else if (position % 7 == 6)
            {
                ViewCompat.setBackgroundTintList(edgeViewHolder.group_list_item_layout, ColorStateList.valueOf(Color.parseColor("#dde3fd")));
            }

            // The last card gets a 210-pixel bottom margin instead of 17 to leave space after the
            // list. Both branches set new params, so a card's margin is reset on each bind.
            if (position == groupGetterSetterArrayList.size() - 1)
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                int top = 17;
                int right = 27;
                int left = 27;
                int bottom = 210;
                layoutParams.setMargins(left, top, right, bottom);
                edgeViewHolder.group_list_item_layout.setLayoutParams(layoutParams);
                edgeViewHolder.group_list_item_layout.requestLayout();
            }
            else
            {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                int top = 17;
                int right = 27;
                int left = 27;
                int bottom = 17;
                layoutParams.setMargins(left, top, right, bottom);
                edgeViewHolder.group_list_item_layout.setLayoutParams(layoutParams);
                edgeViewHolder.group_list_item_layout.requestLayout();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount()
    {
        return groupGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mLayoutInflater.inflate(R.layout.group_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    /**
     * Returning the position gives each card its own view type, so holders are only reused for the
     * same position; onCreateViewHolder ignores viewType because all types share one layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    private static class EdgeViewHolder extends RecyclerView.ViewHolder
    {
        TextView group_name_txt, month_txt, day_txt, date_txt, live_txt;
        ImageView share_img, copy_img, edit_select_img;

        LinearLayout edit_select_layout, share_img_layout, copy_img_layout;

        RelativeLayout group_list_item_layout;

        public EdgeViewHolder(View itemView)
        {
            super(itemView);

            group_name_txt = itemView.findViewById(R.id.group_name_txt);
            month_txt = itemView.findViewById(R.id.month_txt);
            day_txt = itemView.findViewById(R.id.day_txt);
            date_txt = itemView.findViewById(R.id.date_txt);
            live_txt = itemView.findViewById(R.id.live_txt);

            share_img = itemView.findViewById(R.id.share_img);
            copy_img = itemView.findViewById(R.id.copy_img);
            edit_select_img = itemView.findViewById(R.id.edit_select_img);

            // The edit icon is set once here, when the holder is created, and not again on each
            // bind.
            edit_select_img.setImageResource(R.drawable.edit_dark);

            edit_select_layout = itemView.findViewById(R.id.edit_select_layout);
            share_img_layout = itemView.findViewById(R.id.share_img_layout);
            copy_img_layout = itemView.findViewById(R.id.copy_img_layout);

            group_list_item_layout = itemView.findViewById(R.id.group_list_item_layout);

        }
    }


}
