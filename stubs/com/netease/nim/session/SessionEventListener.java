// Stand-in for the NetEase IM UI kit (com.netease.nim.session): told when a member of a chat is tapped.
package com.netease.nim.session;

import android.content.Context;

public interface SessionEventListener {

    void onAvatarClicked(Context context, String account);
}
