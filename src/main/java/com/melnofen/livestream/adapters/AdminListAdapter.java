/*
 * Shows a list of admin entries in a RecyclerView, one row per entry, and opens the admin details
 * screen when a row is tapped. onCreateViewHolder inflates the row layout, and EdgeViewHolder
 * looks up its views once per holder. onBindViewHolder fills those views with the name, the phone
 * number and either a circle-cropped image or the name's initials. It also wires the row's click
 * and sets the row margins. The adapter keeps the caller's list by reference and reads it on every
 * bind and every click.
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
import com.melnofen.livestream.views.AdminDetailsActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AdminListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    RequestOptions options = new RequestOptions();
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * The caller's own list, held by reference rather than copied; item count, binding and click
     * handling all read from it.
     */
    private ArrayList<AdminGetterSetter> adminGetterSetterArrayList;

    public AdminListAdapter(Context context, ArrayList<AdminGetterSetter> arrayList)
    {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        adminGetterSetterArrayList = arrayList;
    }

    /**
     * Binds one row. All the work runs inside one try block, so any exception, such as a null name
     * reaching trim(), is printed and leaves the row only partly filled rather than stopping the
     * list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {

        try
        {
            // The cast holds because onCreateViewHolder only ever creates EdgeViewHolder.
            EdgeViewHolder edgeViewHolder = (EdgeViewHolder) holder;

            edgeViewHolder.name_txt.setText(adminGetterSetterArrayList.get(position).getName());



            edgeViewHolder.phone_number.setText(adminGetterSetterArrayList.get(position).getPhoneNumber());



            // A null image string, or one equal to the empty string, counts as no image and takes
            // the initials branch.
            if (adminGetterSetterArrayList.get(position).getImage() != null && !adminGetterSetterArrayList.get(position).getImage().equalsIgnoreCase(""))
            {
                // A reused row may still show the initials of the admin it held before.
                edgeViewHolder.user_img.setVisibility(View.VISIBLE);
                edgeViewHolder.name_text_img.setVisibility(View.GONE);
                // Glide loads the image asynchronously into the view, cropped to a circle.
                Glide.with(AppController.getContext()).load(adminGetterSetterArrayList.get(position).getImage()).apply(RequestOptions.circleCropTransform()).into(edgeViewHolder.user_img);
            }
            else
            {
                // No image: show the name's initials instead
                edgeViewHolder.user_img.setVisibility(View.GONE);
                edgeViewHolder.name_text_img.setVisibility(View.VISIBLE);
                // When the trimmed name contains a space, the name is split on runs of whitespace
                // and the first letters of the first two words are upper-cased and joined: for red
                // blue green the words are red, blue and green, and the text becomes RB.
                if (adminGetterSetterArrayList.get(position).getName().trim().contains(" "))
                    {
                    String s[] = (adminGetterSetterArrayList.get(position).getName().trim().split("\\s+"));

                    String firstInitial = String.valueOf((s[0].toUpperCase().charAt(0)));
                    String secondInitial = String.valueOf((s[1].toUpperCase().charAt(0)));
                    edgeViewHolder.name_text_img.setText(firstInitial + secondInitial);
                }
                else
                {
                    // A single word keeps its first character as written, without upper-casing,
                    // and a name that is empty after trimming shows an empty string.
                    String firstInitial = adminGetterSetterArrayList.get(position).getName().trim().isEmpty() ? "" : String.valueOf((adminGetterSetterArrayList.get(position).getName().trim().charAt(0)));
                    edgeViewHolder.name_text_img.setText(firstInitial);
                }
            }


            // The position is stored in the tag as text so the click listener can recover which
            // entry was tapped.
            edgeViewHolder.main_layout.setTag(String.valueOf(position));
            edgeViewHolder.main_layout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    try
                    {
                        // The entry is looked up by the stored position at click time, so the
                        // extras hold whatever the list contains when the row is tapped.
                        int pos = Integer.parseInt(view.getTag().toString());

                        Intent intent = new Intent(mContext,AdminDetailsActivity.class);
                        // Each field goes into the intent under a fixed key, so changing a key
                        // here must be matched wherever these extras are read.
                        intent.putExtra("adminID",adminGetterSetterArrayList.get(pos).getId());
                        intent.putExtra("adminAddress",adminGetterSetterArrayList.get(pos).getAddress());
                        intent.putExtra("adminName",adminGetterSetterArrayList.get(pos).getName());
                        intent.putExtra("adminPassword",adminGetterSetterArrayList.get(pos).getPassword());
                        intent.putExtra("adminImage",adminGetterSetterArrayList.get(pos).getImage());
                        intent.putExtra("adminPhone",adminGetterSetterArrayList.get(pos).getPhoneNumber());


                        mContext.startActivity(intent);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            // The last row gets a bottom margin of 210 instead of 17, which leaves extra space
            // below the end of the list; setMargins takes raw pixels, so these values do not scale
            // with screen density.
            if (position == adminGetterSetterArrayList.size() - 1)
            {
                // Both branches build new params on every bind, so a row's bottom margin is always
                // reset to the value that fits its current position.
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
        return adminGetterSetterArrayList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = mLayoutInflater.inflate(R.layout.admin_list_item_layout, parent, false);
        return new EdgeViewHolder(view);
    }

    /**
     * Returning the position gives each row its own view type, so RecyclerView only reuses a
     * holder for the same position. onCreateViewHolder ignores viewType because every type uses
     * the same layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        return position;
    }

    /**
     * Finds the row's views once when the holder is created, so binding does not search the view
     * tree each time.
     */
    private static class EdgeViewHolder extends RecyclerView.ViewHolder
    {
        TextView name_txt,phone_number,name_text_img;
        ImageView user_img;
        RelativeLayout group_list_item_layout;
        LinearLayout main_layout;

        public EdgeViewHolder(View itemView)
        {
            super(itemView);

            name_txt = itemView.findViewById(R.id.name_txt);
            phone_number = itemView.findViewById(R.id.phone_number);
            user_img = itemView.findViewById(R.id.user_img);
            name_text_img = itemView.findViewById(R.id.name_text_img);
            main_layout = itemView.findViewById(R.id.main_layout);
            group_list_item_layout = itemView.findViewById(R.id.group_list_item_layout);
        }
    }


}
