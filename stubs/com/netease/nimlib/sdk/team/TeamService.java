// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team): keeps teams and their names in memory.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResultFuture;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.Team;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class TeamService {

    private final Map<String, Team> teams = new HashMap<>();

    public InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        Team team = teams.get(teamId);
        // Unknown ids create a team here; the real SDK fails instead.
        if (team == null) {
            team = new Team(teamId);
            teams.put(teamId, team);
        }
        if (field == TeamFieldEnum.Name) {
            team.setName(value == null ? null : value.toString());
        }
        return new ResultFuture<>((Void) null);
    }

    /** The team with this id, or null when it was never updated. */
    public Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }
}
