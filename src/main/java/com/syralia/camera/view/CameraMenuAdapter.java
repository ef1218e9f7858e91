/*
 * Feeds a horizontal menu of text labels into an AutoLocateHorizontalView and restyles each label
 * as that view reports it selected or deselected. onCreateViewHolder inflates a row and records it
 * as the current view. onBindViewHolder copies the label string from the list into the row's
 * TextView. Tapping a label asks the horizontal view to move to that label's position. The items
 * list is kept by reference, not copied.
 */
package com.syralia.camera.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syralia.camera.R;

import java.util.List;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

public class CameraMenuAdapter extends RecyclerView.Adapter<CameraMenuAdapter.MenuViewHolder> implements AutoLocateHorizontalView.OnItemSelectedListener {

    private List<String> items;
    private Context context;
    private AutoLocateHorizontalView horizontalView;
    /**
     * Last row view inflated by onCreateViewHolder; getCurrentView returns it, so it is the most
     * recently created row, not necessarily the selected one.
     */
    private View currentView;

    public CameraMenuAdapter(Context context, List<String> items, AutoLocateHorizontalView horizontalView) {
        super();

        this.context = context;
        this.items = items;
        this.horizontalView = horizontalView;
    }

    @Override
    public void onItemSelected(boolean isSelected, int position, RecyclerView.ViewHolder viewHolder, int color) {
        if (isSelected) {
            MenuViewHolder holder = (MenuViewHolder) viewHolder;
            holder.ageView.setTextSize(COMPLEX_UNIT_SP, 16);
            holder.ageView.setTextColor(Color.WHITE);
            holder.ageView.setAlpha(1.0f);
        } else {
            MenuViewHolder holder = (MenuViewHolder) viewHolder;
            holder.ageView.setTextSize(COMPLEX_UNIT_SP, 15);
            holder.ageView.setTextColor(Color.rgb(254,254,254));
            holder.ageView.setAlpha(0.5f);
        }
    }

    @Override
    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(MenuViewHolder slotViewHolder, int position) {
        slotViewHolder.ageView.setText(items.get(position));
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        currentView = LayoutInflater.from(context).inflate(R.layout.camera_item_menu, parent, false);
        return new MenuViewHolder(currentView);
    }



    class MenuViewHolder extends RecyclerView.ViewHolder{
        TextView ageView;

        MenuViewHolder(View itemView) {
            super(itemView);

            ageView = (TextView) itemView.findViewById(R.id.tv_age);
            // Tagging the TextView with its holder lets the click listener get from the tapped
            // view back to the holder and its itemView.
            ageView.setTag(this);
            ageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MenuViewHolder viewHolder = (MenuViewHolder) v.getTag();
                    // adapter position is offset by one leading item
                    int position = horizontalView.getChildAdapterPosition(viewHolder.itemView) - 1;
                    // Example: a row at child adapter position 3 is moved to as position 2.
                    horizontalView.moveToPosition(position);
                }
            });
        }
    }
}
