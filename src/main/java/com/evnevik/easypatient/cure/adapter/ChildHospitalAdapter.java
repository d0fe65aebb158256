/*
 * Lists branch hospitals by name, with one row per ChildHospital. The address line is not read
 * from the branch: every row shows the area address followed by the street address of the hospital
 * currently held in HospitalCache. That cache must therefore hold a current hospital before the
 * list is drawn.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.cure.bean.ChildHospital;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ChildHospitalAdapter extends BaseListAdapter {

    public ChildHospitalAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindHospitalView(ChildHospital item, View view, Context context, int position, int type) {
        ChildHospitalHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_child_hospital, null);
            holder = new ChildHospitalHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ChildHospitalHolder) view.getTag();
        }
        holder.branchName.setText(item.name);
        // The two parts are joined with no separator, and string concatenation turns a null part
        // into the text null.
        String address = HospitalCache.getInstance().getCurrentHospital().areaAddress + HospitalCache.getInstance().getCurrentHospital().address;
        holder.branchAddress.setText(address);
        return view;
    }

    private static class ChildHospitalHolder {
        @ViewInject(R.id.branch_name)
        TextView branchName;
        @ViewInject(R.id.branch_address)
        TextView branchAddress;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        // Items must be ChildHospital objects for the cast to succeed.
        return bindHospitalView((ChildHospital) item, convertView, context, position, viewType);
    }
}
