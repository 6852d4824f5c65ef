// Stand-in for Umeng's feedback SDK (sync listener): told which user replies a sync sent and which developer replies came.
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {
    void onSendUserReply(List<Reply> replyList);

    void onReceiveDevReply(List<Reply> replyList);
}
