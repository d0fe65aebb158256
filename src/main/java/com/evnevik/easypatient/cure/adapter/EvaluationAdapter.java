/*
 * Renders reviews: the reviewer's name or an anonymous label, the project score as stars, the
 * date, the review text and an avatar. Rows reuse recycled views through a holder kept in the
 * view's tag.
 */
package com.evnevik.easypatient.cure.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evnevik.easypatient.AppConfig;
import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.adapter.BaseListAdapter;
import com.evnevik.easypatient.common.utils.AppUtils;
import com.evnevik.easypatient.common.view.CircleImageView;
import com.evnevik.easypatient.cure.bean.Evaluation;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EvaluationAdapter extends BaseListAdapter {

    public EvaluationAdapter(Context context, ArrayList list) {
        super(context, list);
    }

    protected View bindEvaluationView(Evaluation.ReviewsBean item, View convertView,
                                      Context context, int position, int viewType) {
        EvaluationHolder holder;
        // Only a fresh view is inflated and injected; a recycled view reuses its tagged holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_evaluation, null);
            holder = new EvaluationHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (EvaluationHolder) convertView.getTag();
        }
        // When isAnony is set, the anonymous-user string replaces the reviewer's name.
        holder.nameText.setText(item.isAnony ? context.getString(R.string.anonymous_user) : item.name);
        // projectScore is set directly as the rating; the number of stars and the step size come
        // from the layout.
        holder.ratingBar.setRating(item.projectScore);
        // Keeps the first ten characters, which is just the date when createDate starts with
        // "yyyy-MM-dd". A null value, or one shorter than ten characters, throws.
        holder.timeText.setText(item.createDate.substring(0, 10));
        holder.detailText.setText(item.content);
        // Anonymous rows show the default avatar, so a recycled view keeps no earlier reviewer's
        // image.
        if (!item.isAnony) {
            // Builds the URL as the server base, a slash and imagePath, with the default user icon
            // as the placeholder.
            AppUtils.displayImageWithPlaceholder(AppConfig.serverUrl + "/" + item.imagePath,
                    holder.avatar, R.drawable.icon_user_default);
        } else {
            AppUtils.displayImageWithPlaceholder(null, holder.avatar, R.drawable.icon_user_default);
        }
        return convertView;
    }

    private static class EvaluationHolder {
        @ViewInject(R.id.evaluation_name)
        TextView nameText;
        @ViewInject(R.id.evaluation_star)
        RatingBar ratingBar;
        @ViewInject(R.id.evaluation_time)
        TextView timeText;
        @ViewInject(R.id.evaluation_detail)
        TextView detailText;
        @ViewInject(R.id.evaluation_head)
        CircleImageView avatar;
    }

    /**
     * The cast means every list entry must be an Evaluation.ReviewsBean.
     */
    @Override
    protected View convert(Object item, View convertView, Context context, int position, int viewType) {
        return bindEvaluationView((Evaluation.ReviewsBean) item, convertView, context, position, viewType);
    }
}
