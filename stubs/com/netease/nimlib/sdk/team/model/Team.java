// Stand-in for the NetEase IM SDK (com.netease.nimlib.sdk.team.model): a team (group chat).
package com.netease.nimlib.sdk.team.model;

public class Team {

    private final String id;
    private String name;

    public Team(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
