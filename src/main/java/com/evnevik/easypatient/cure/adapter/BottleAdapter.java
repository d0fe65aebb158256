/*
 * Shows one bottle image per list item. Each item is a Boolean that sets the image's selected
 * state, so a state-list drawable can switch between its two looks.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BottleAdapter extends BaseListAdapter {

    public BottleAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindBottleView(Boolean selected, View view, Context context, int position, int type) {
        BottleHolder holder = null;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_cure_bottle, null);
            holder = new BottleHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (BottleHolder) view.getTag();
        }
        // Setting the state on every bind also replaces the state a recycled view carried over.
        holder.bottleImage.setSelected(selected);
        return view;
    }

    static class BottleHolder {

        @ViewInject(R.id.bottle_img)
        ImageView bottleImage;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        // Items must be non-null Booleans, because the cast and the later unboxing throw on
        // anything else.
        return bindBottleView((Boolean) item, convertView, context, position, viewType);
    }
}
