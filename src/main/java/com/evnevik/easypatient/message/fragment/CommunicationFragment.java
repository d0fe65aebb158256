package com.evnevik.easypatient.message.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evnevik.easypatient.R;
import com.evnevik.easypatient.common.api.HospitalCache;
import com.evnevik.easypatient.common.fragment.BaseFragment;
import com.evnevik.easypatient.common.view.MyActionbar;
import com.evnevik.easypatient.main.bean.Hospital;
import com.evnevik.easypatient.message.activity.HospitalNoticeActivity;
import com.evnevik.easypatient.message.activity.SystemInfoActivity;
import com.evnevik.easypatient.message.adapter.RecentContactAdapter;
import com.evnevik.easypatient.my.activity.hospital.MyHospitalActivity;
import com.netease.nim.session.activity.TeamMessageActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 消息：每家关联医院的通知、系统消息，以及与医生的会话
 */
@ContentView(R.layout.fragment_communication)
public class CommunicationFragment extends BaseFragment {

    public interface UnreadListener {
        void onUnreadCountChanged(int unreadCount);
    }

    @ViewInject(R.id.communication_ma)
    private MyActionbar actionbar;
    @ViewInject(R.id.communication_lv)
    private ListView contactList;

    private RecentContactAdapter adapter;
    private ArrayList<RecentContact> contacts = new ArrayList<>();
    private UnreadListener unreadListener;

    public void setUnreadListener(UnreadListener unreadListener) {
        this.unreadListener = unreadListener;
    }

    @Override
    protected void initView() {
        actionbar.setTitle(R.string.communication_title);
        // A tab has nothing to go back to.
        actionbar.setLeftbtnVisible(View.INVISIBLE);
        actionbar.setRightBtnVisible(View.GONE);
        adapter = new RecentContactAdapter(getContext(), contacts);
        contactList.setAdapter(adapter);
    }

    @Override
    protected void initListener() {
        // TYPE 2 makes a tap on a hospital open its doctor list, where a chat is started.
        actionbar.setRightTv(R.string.communication_find_doctor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MyHospitalActivity.class);
                intent.putExtra("TYPE", 2);
                startActivity(intent);
            }
        });
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecentContact contact = contacts.get(position);
                if (contact instanceof SystemContact) {
                    startActivity(((SystemContact) contact).intent);
                } else if (contact.getSessionType() == SessionTypeEnum.Team) {
                    TeamMessageActivity.start(getContext(), contact.getContactId(), null, null, null);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so a chat just opened and a hospital just bound both show.
        loadContacts();
    }

    /**
     * Public so that MainActivity can reload the rows once the user's hospitals arrive.
     */
    public void loadContacts() {
        final ArrayList<RecentContact> list = new ArrayList<>();
        for (Hospital hospital : HospitalCache.getInstance().getHospitals()) {
            Intent intent = new Intent(getContext(), HospitalNoticeActivity.class);
            intent.putExtra("hospital", String.valueOf(hospital.id));
            list.add(new SystemContact("company_admin_" + hospital.id, hospital.companyName, intent));
        }
        list.add(new SystemContact("system", getString(R.string.communication_system_name),
                new Intent(getContext(), SystemInfoActivity.class)));

        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> result, Throwable exception) {
                int unreadCount = 0;
                if (result != null) {
                    for (RecentContact contact : result) {
                        unreadCount += contact.getUnreadCount();
                    }
                    list.addAll(result);
                }
                // The adapter indexes the same list the click handler reads.
                contacts = list;
                adapter.setData(contacts);
                if (unreadListener != null) {
                    unreadListener.onUnreadCountChanged(unreadCount);
                }
            }
        });
    }

    /**
     * A row that is not an IM session; RecentContactAdapter draws undef rows as system entries.
     * A tap starts its intent.
     */
    private static class SystemContact extends RecentContact {
        private final String name;
        private final Intent intent;

        SystemContact(String contactId, String name, Intent intent) {
            super(contactId, null, System.currentTimeMillis());
            this.name = name;
            this.intent = intent;
        }

        @Override
        public String getFromNick() {
            return name;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return MsgTypeEnum.undef;
        }
    }
}
