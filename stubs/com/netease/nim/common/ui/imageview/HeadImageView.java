// Stand-in for the NetEase IM UI kit (com.netease.nim.common.ui.imageview): an ImageView that shows
// a plain grey circle until something else is loaded into it.
package com.netease.nim.common.ui.imageview;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nimlib.sdk.team.model.Team;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        this(context, null);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getDrawable() == null) {
            showPlaceholder();
        }
    }

    public void loadBuddyAvatar(String account) {
        showPlaceholder();
    }

    public void loadTeamIconByDoctor(Team team) {
        showPlaceholder();
    }

    private void showPlaceholder() {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(0xFFCCCCCC);
        setImageDrawable(circle);
    }
}
