// Stand-in for the NetEase IM UI kit (com.netease.nim.session.activity): a plain team chat screen,
// built in code, showing the team's name and a row each for its hospital and its doctor. A tap on a
// row hands that member's IM account to NimUIKit's session listener. Opening it records the team
// among the recent sessions and reads its messages, clearing its unread count.
package com.netease.nim.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.NimUIKit;
import com.netease.nim.session.SessionCustomization;
import com.netease.nim.session.SessionEventListener;
import com.netease.nim.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class TeamMessageActivity extends Activity {

    private static final String EXTRA_TEAM_ID = "tid";
    private static final String EXTRA_CUSTOMIZATION = "customization";

    /** backToClass and intent are accepted for the callers' sake and not used. */
    public static void start(Context context, String tid, SessionCustomization customization,
                             Class<? extends Activity> backToClass, Intent intent) {
        Intent start = new Intent(context, TeamMessageActivity.class);
        start.putExtra(EXTRA_TEAM_ID, tid);
        start.putExtra(EXTRA_CUSTOMIZATION, customization);
        if (!(context instanceof Activity)) {
            start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(start);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String tid = getIntent().getStringExtra(EXTRA_TEAM_ID);
        SessionCustomization customization =
                (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION);

        MsgService msgService = NIMClient.getService(MsgService.class);
        msgService.createEmptyRecentContact(tid, SessionTypeEnum.Team, 0, System.currentTimeMillis(), true);
        msgService.clearUnreadCount(tid, SessionTypeEnum.Team);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(this);
        title.setTextSize(18);
        title.setText(UserInfoHelper.getUserTitleName(tid, SessionTypeEnum.Team));
        root.addView(title);

        if (customization != null) {
            root.addView(memberRow("医院", customization.hospitalAccount, pad));
            root.addView(memberRow("医生", customization.doctorAccount, pad));
        }
        setContentView(root);
    }

    private TextView memberRow(String label, final String account, int pad) {
        TextView row = new TextView(this);
        row.setPadding(0, pad, 0, pad);
        row.setText(label + "：" + UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SessionEventListener listener = NimUIKit.getSessionListener();
                if (listener != null) {
                    listener.onAvatarClicked(TeamMessageActivity.this, account);
                }
            }
        });
        return row;
    }
}
