/*
 * BaseAdapter that turns a list of InfoBean into rows of the list_adapter layout, each showing
 * only the item's name in tv_title.
 */
package com.rennotec.lyz.weightnew.mvp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rennotec.lyz.weightnew.R;
import com.rennotec.lyz.weightnew.mvp.model.entity.InfoBean;

import java.util.List;

public class MyListAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<InfoBean> mList;
    LayoutInflater layoutInflater;

    public MyListAdapter2(Context mContext, List<InfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * The id is just the position, so ids move whenever items are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoBean mEnity = mList.get(position);
        ViewHolder viewHolder = new ViewHolder();
        View view = layoutInflater.inflate(R.layout.list_adapter, null);
        viewHolder.mTitle = view.findViewById(R.id.tv_title);
        viewHolder.mTitle.setText(mEnity.getName());
        return view;
    }

    class ViewHolder {
        public TextView mTitle;
    }
}
