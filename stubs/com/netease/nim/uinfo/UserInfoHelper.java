// Stand-in for the NetEase IM UI kit (com.netease.nim.uinfo): display names from the IM stand-in.
package com.netease.nim.uinfo;

import com.netease.nim.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class UserInfoHelper {

    /** The team's or the user's name; the id itself when no name is kept. */
    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        String name = null;
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            if (team != null) {
                name = team.getName();
            }
        } else {
            NimUserInfo info = NIMClient.getService(UserService.class).getUserInfo(id);
            if (info != null) {
                name = info.getName();
            }
        }
        return name == null ? id : name;
    }
}
