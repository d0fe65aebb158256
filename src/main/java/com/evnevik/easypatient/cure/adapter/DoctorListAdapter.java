/*
 * Shows doctors as rows with a name and an avatar loaded from the server. Rows reuse recycled
 * views through a holder kept in the view's tag.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.hospital.response.Doctor;
import com.netease.nim.common.ui.imageview.HeadImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class DoctorListAdapter extends BaseListAdapter {

    private int[] tabColors = {
            R.color.message_tab_color1,
            R.color.message_tab_color2,
            R.color.message_tab_color3,
            R.color.message_tab_color4};

    public DoctorListAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindDoctorView(Doctor item, View convertView,
                                  Context context, final int position, int viewType) {
        DoctorHolder holder;
        // Only a fresh view is inflated and injected; a recycled view reuses its tagged holder.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.item_doctor_list, null);
            holder = new DoctorHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DoctorHolder) convertView.getTag();
        }
        holder.nameText.setText(item.name);
        // The avatar URL is the server base, a slash and imagepath, so imagepath "img/d.png"
        // becomes serverUrl + "/img/d.png". The default doctor icon is passed as the placeholder.
        String avatarUrl = AppConfig.serverUrl + "/" + item.imagepath;
        AppUtils.displayImageWithPlaceholder(avatarUrl, holder.avatar,
                R.drawable.icon_doctor_default);
        return convertView;
    }

    static class DoctorHolder {
        @ViewInject(R.id.doctor_list_name_tv)
        TextView nameText;
        @ViewInject(R.id.doctor_list_photo_civ)
        HeadImageView avatar;
    }

    /**
     * The cast means every list entry must be a Doctor.
     */
    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        return bindDoctorView((Doctor) item, convertView, context, position, viewType);
    }
}
