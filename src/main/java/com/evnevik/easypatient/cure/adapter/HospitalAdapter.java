/*
 * Lists hospitals with a logo, a name and a joined address. Rows can be grouped under letter
 * headers, and the first row can be marked as bound, with an arrow on each row. Header placement
 * goes through the SectionIndexer methods: a row's section is the first character of its
 * sortLetters, and the header appears only on the first row with that section. setShowLetters only
 * changes the flag, so rows take it up on their next bind.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.main.bean.Hospital;
import com.netease.nim.common.ui.imageview.HeadImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HospitalAdapter extends BaseListAdapter implements SectionIndexer {

    private boolean showLetters;
    private boolean showBind;

    public HospitalAdapter(Context context, ArrayList<Hospital> list, boolean showLetters, boolean showBind) {
        super(context, list);
        this.showLetters = showLetters;
        this.showBind = showBind;
    }

    protected View bindHospitalView(Hospital item, View view, Context context, int position, int type) {
        HospitalHolder holder;
        if (view == null) {
            view = View.inflate(mContext, R.layout.item_choose_hospital, null);
            holder = new HospitalHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (HospitalHolder) view.getTag();
        }
        // Show the letter header only on the first item of each section
        if (showLetters) {
            int section = getSectionForPosition(position);
            // With sortLetters A, A, B, position 2 has section 66; the first row whose upper-cased
            // first character is 66 is row 2, so it shows B, while row 1 finds row 0 and hides its
            // header.
            if (position == getPositionForSection(section)) {
                holder.letterText.setVisibility(View.VISIBLE);
                holder.letterText.setText(item.sortLetters);
            } else {
                holder.letterText.setVisibility(View.GONE);
            }
        } else {
            holder.letterText.setVisibility(View.GONE);
        }
        if (showBind) {
            // Only position 0 can show the bind label, while in this mode the arrow shows on every
            // row.
            if (position == 0) {
                holder.bindText.setVisibility(View.VISIBLE);
            } else {
                holder.bindText.setVisibility(View.GONE);
            }
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.bindText.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);
        }
        // Null or empty parts become empty strings, so a missing area or street adds nothing
        // instead of the text null.
        String address = (AppUtils.isEmptyOrNull(item.areaAddress) ? "" : item.areaAddress) +
                (AppUtils.isEmptyOrNull(item.address) ? "" : item.address);
        holder.addressText.setText(address);
        holder.nameText.setText(item.companyName);
        // The logo value is used unchanged, with the default hospital icon as placeholder.
        AppUtils.displayImageWithPlaceholder(item.logo, holder.headImage, R.drawable.icon_hospital_default);
        return view;
    }

    public void setShowLetters(boolean showLetters) {
        this.showLetters = showLetters;
    }

    static class HospitalHolder {
        @ViewInject(R.id.treat_item_head_civ)
        HeadImageView headImage;
        @ViewInject(R.id.treat_item_letter_tv)
        TextView letterText;
        @ViewInject(R.id.treat_item_hos_name_tv)
        TextView nameText;
        @ViewInject(R.id.treat_item_hos_address_tv)
        TextView addressText;
        @ViewInject(R.id.treat_item_hos_bind_tv)
        TextView bindText;
        @ViewInject(R.id.hospital_arraw_img)
        ImageView arrowImage;
    }

    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        return bindHospitalView((Hospital) item, convertView, context, position, viewType);
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public int getPositionForSection(int section) {
        // Scans from the top on every call, so each header check is linear in the list size;
        // returns -1 when no row's upper-cased first character equals the section, and every
        // sortLetters must be non-empty for charAt(0).
        for (int i = 0; i < getCount(); i++) {
            String sortStr = ((Hospital) mList.get(i)).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character as its char code, without upper-casing it.
        return ((Hospital) mList.get(position)).sortLetters.charAt(0);
    }

}
