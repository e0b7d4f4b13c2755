/*
 * Feeds settings rows into a ListView, choosing a layout and a holder for each row from the row's
 * LIST_TYPE. getView inflates a layout and creates a holder only for a fresh view, keeps the
 * holder in the view's tag, and rebinds it through resetListItem on every call. NORMAL rows get a
 * click listener that hands the row, its holder and its position to the shared SettingMenuModel.
 * ITEM_DISPLAY rows are painted white with no listener. Every other type hands its desc TextView
 * to the same model. The view type count equals the number of LIST_TYPE values, so every ordinal
 * is a valid type.
 */
package com.velrelia.user.my_bluetooth.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrelia.user.my_bluetooth.R;
import com.velrelia.user.my_bluetooth.activity.SetupActivity;
import com.velrelia.user.my_bluetooth.speedometerui.SettingMenuModel;

import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

    private final LayoutInflater inflater;

    public CustomListViewAdapter(Context context, int resourceId, List<RowItem> listItem) {
        super(context, resourceId, listItem);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type is the ordinal of the row's LIST_TYPE; for example, the first enum constant
        // gives 0. ListView only hands back a recycled view made for the same type, which keeps
        // the class of the tagged holder matching the cast in resetListItem.
        return getItem(position) != null ? getItem(position).type.ordinal() : IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public int getViewTypeCount() {
        //One view type per list type.
        return SetupActivity.LIST_TYPE.values().length;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        //Recyclable 的會收到舊的convertView
        Object holder;
        RowItem rowItem = getItem(position);
        int viewType = getItemViewType(position);
        if (convertView == null) {
            convertView = getInflatedLayoutForType(viewType, parent);
            holder = getConvertObj(viewType, convertView);
            // Keeping the holder in the tag lets a recycled view skip both inflation and the
            // ButterKnife lookups.
            convertView.setTag(holder);
        } else
            holder = convertView.getTag();

        // Binding runs for new and recycled views alike, so anything a previous row set on these
        // views must be reset here.
        resetListItem(viewType, holder, rowItem,position);
        return convertView;
    }

    private View getInflatedLayoutForType(int viewType, ViewGroup parent) {
        //Depends on viewType to inflat different layout.
        if (viewType == SetupActivity.LIST_TYPE.NORMAL.ordinal() ||
                viewType == SetupActivity.LIST_TYPE.ITEM_SHOW.ordinal() ||
                viewType == SetupActivity.LIST_TYPE.ITEM_DISPLAY.ordinal())

            return inflater.inflate(R.layout.target_item, parent, false);
        else
            return inflater.inflate(R.layout.send_accpet_scrolltextview, parent, false);
    }

    /**
     * ITEM_SHOW rows share the target_item layout with NORMAL rows but get an ItemShowViewHolder,
     * which binds the same title and desc ids under different field names.
     */
    private Object getConvertObj(int viewType, View convertView) {
        //Depends on viewType to return different object.
        return viewType == SetupActivity.LIST_TYPE.NORMAL.ordinal()
                || viewType == SetupActivity.LIST_TYPE.ITEM_DISPLAY.ordinal() ?
                new ViewHolder(convertView) : new ItemShowViewHolder(convertView);
    }

    private void resetListItem(int viewType, Object holder, final RowItem rowItem, final int position) {
        // Depends on viewType to do different actions.
        if (viewType == SetupActivity.LIST_TYPE.NORMAL.ordinal()) {
            //Normal list item shows name and description.
            ViewHolder viewHolder = (ViewHolder) holder;
            updateViewHolderMsg(viewHolder, rowItem);

            //Update Background list item
            viewHolder.resetBackground(rowItem.getClickEnable());

            // A new listener on each bind captures this row's item, holder and position. Clearing
            // it on disabled rows stops a recycled view from keeping the listener of an earlier
            // clickable row.
            if(rowItem.getClickEnable())
                viewHolder.ItemBackground.setOnClickListener(new OnClickEvent(rowItem, viewHolder,position));
            else
                viewHolder.ItemBackground.setOnClickListener(null);//item無法點選時 將監聽事件取消

        } else if (viewType == SetupActivity.LIST_TYPE.ITEM_DISPLAY.ordinal()) {
            ViewHolder viewHolder = (ViewHolder) holder;
            updateViewHolderMsg(viewHolder, rowItem);

            //White background marks a display item.
            viewHolder.setBackgroundColor(R.color.white);
        } else {
            //Other types only need to setup name and ScrollTextview.
            ItemShowViewHolder viewHolder = (ItemShowViewHolder) holder;
            viewHolder.name.setText(rowItem.getTitle());
            // The text is cleared before the model takes the view, so a reused view starts empty
            // for this position.
            viewHolder.displayMsg.setText("");
            SettingMenuModel.getInstance().installTextView(position, viewHolder.displayMsg);
        }
    }

    private void updateViewHolderMsg(ViewHolder viewHolder, RowItem rowItem) {
        //update name,description to viewHolder
        viewHolder.name.setText(rowItem.getTitle());
        // A null description is written as an empty string so that text left by a previous row is
        // overwritten.
        viewHolder.descTitle.setText(rowItem.getDesc() != null ? rowItem.getDesc() : "");
    }

    public class ViewHolder {
        @Bind(R.id.title)
        public TextView name;
        @Bind(R.id.desc)
        public TextView descTitle;
        @Bind(R.id.item_background)
        public RelativeLayout ItemBackground;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            //Only normal item have background,so we set default to normal when viewholder created.
            ItemBackground.setBackgroundResource(R.drawable.list_selector);
        }

        /**
         * This runs on every NORMAL bind, so a recycled view that was drawn disabled or white gets
         * the selector back when the row is clickable.
         */
        private void resetBackground(boolean onClickEnable) {
            //Some item is unclicked so change background color to display
            ItemBackground.setBackgroundResource(onClickEnable ? R.drawable.list_selector : R.color.setup_button_pressed);
        }

        private void setBackgroundColor(int backgroundColor) {
            ItemBackground.setBackgroundResource(backgroundColor);
        }
    }

    public class ItemShowViewHolder {
        @Bind(R.id.title)
        TextView name;
        @Bind(R.id.desc)
        TextView displayMsg;

        ItemShowViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class OnClickEvent implements View.OnClickListener {
        private RowItem rowItem;
        private ViewHolder viewHolder;
        private int position;

        OnClickEvent(RowItem rowItem, ViewHolder viewHolder,int position) {
            this.rowItem = rowItem;
            this.viewHolder = viewHolder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            //Some item isn't clickable.So just let clickable item to select
            SettingMenuModel.getInstance().selectItem(position,viewHolder, rowItem);//把 ViewHolder 和 Position 傳給 model
        }
    }

}
