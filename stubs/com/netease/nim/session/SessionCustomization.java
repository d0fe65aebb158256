// Stand-in for the NetEase IM UI kit (com.netease.nim.session): what a team chat screen shows
// besides the team, here the IM accounts of its hospital and doctor.
package com.netease.nim.session;

import java.io.Serializable;

public class SessionCustomization implements Serializable {

    public String hospitalAccount;
    public String doctorAccount;
}
