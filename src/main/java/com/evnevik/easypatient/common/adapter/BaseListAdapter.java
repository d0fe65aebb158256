/*
 * Generic list adapter over an ArrayList. getCount treats a null list as empty. getView hands the
 * item, the recycled view, the context, the position and the view type to the subclass's convert.
 * setData swaps the list and triggers a redraw.
 */
package com.evnevik.easypatient.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类在 convert 中绑定每一行
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected ArrayList<T> mList;

    public BaseListAdapter(Context context, ArrayList<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    /**
     * 替换数据并刷新
     */
    public void setData(ArrayList<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        // No null check here; the list view only asks for positions below getCount, which is 0
        // when the list is null.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convert(getItem(position), convertView, mContext, position, getItemViewType(position));
    }

    protected abstract View convert(T item, View convertView, Context context, int position, int viewType);
}
