/*
 * Supplies the fixed settings support list: one row per string in support_items_list, each showing
 * the icon at the same index in support_icons_list and a divider on every row except the last. A
 * view passed back by the list is reused rather than inflated again, and any error while binding a
 * row is logged instead of thrown.
 */
package com.velridex.bupa.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bupa.boost.R;

import timber.log.Timber;

public class SupportListAdapter extends BaseAdapter {

    private final Context context;
    private final String[] titles;

    public SupportListAdapter(Context c) {
        this.context = c;
        // Titles are read once and set the count, so the icon array needs at least as many
        // entries.
        titles = context.getResources().getStringArray(R.array.support_items_list);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int i) {
        return titles[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
       if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fragment_support_items_list, parent, false);
        }

        if (view != null && titles != null) {
            setCells(view, position);
        }
        return view;
    }

    private void setCells(View view, int position) {
        if (view != null) {
            // A failure, such as no icon at this index, is logged and skips the remaining steps
            // for that row only.
            try {
                setIcons(view, position);
                setTitles(view, position);
                removeTheLastDividerLine(view, position);
            } catch (Exception e) {
                Timber.e(e, "Error updating cells in Setting Support");
            }
        }
    }

    private void setIcons(View view, int position) {
        // The TypedArray is obtained for each row and recycled right after its one drawable is
        // read.
        TypedArray icons = context.getResources().obtainTypedArray(R.array.support_icons_list);
        ((ImageView) view.findViewById(R.id.iconsList)).setImageDrawable(icons.getDrawable(position));
        icons.recycle();
    }

    private void setTitles(View view, int position) {
        ((TextView)view.findViewById(R.id.itemTitle)).setText(titles[position]);
    }


    private void removeTheLastDividerLine(View view,int position){
        // With 4 titles, position 3 hides the divider; the else branch restores it because the
        // view may be reused from the last row.
        if(position==getCount()-1){
            view.findViewById(R.id.divider_items).setVisibility(View.INVISIBLE);
        }
        else{
            view.findViewById(R.id.divider_items).setVisibility(View.VISIBLE);
        }
    }


}
