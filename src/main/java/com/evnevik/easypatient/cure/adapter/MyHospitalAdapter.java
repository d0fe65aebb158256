/*
 * Lists the user's hospitals as a round logo and a name per row. Rows are reused through a holder
 * stored in the view tag and filled by xUtils injection. The logo address is built by prefixing
 * the configured server address, whereas HospitalAdapter passes the logo value unchanged.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.main.bean.Hospital;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MyHospitalAdapter extends BaseListAdapter {

    public MyHospitalAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindMyHospitalView(Hospital item, View view, Context context, int position, int type) {
        MyHospitalHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_choose_my_hospital, null);
            holder = new MyHospitalHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MyHospitalHolder) view.getTag();
        }
        // The logo field holds a path that is appended to the server's root to form the image address.
        String logoUrl = AppConfig.serverUrl + item.logo;
        // Concatenation turns a null logo into the server address followed by the text null; the
        // default hospital icon is passed as placeholder.
        AppUtils.displayImageWithPlaceholder(logoUrl, holder.headImage, R.drawable.icon_hospital_default);
        holder.nameText.setText(item.companyName);
        return view;
    }

    private static class MyHospitalHolder {
        @ViewInject(R.id.evaluation_head)
        CircleImageView headImage;
        @ViewInject(R.id.evaluation_name)
        TextView nameText;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        // Items must be Hospital objects for the cast to succeed.
        return bindMyHospitalView((Hospital) item, convertView, context, position, viewType);
    }
}
