// Stand-in for Umeng's feedback SDK (reply): one message of the conversation, "user_reply" or "dev_reply",
// with status "not_sent", "sending" or "sent" and its time in milliseconds.
package com.umeng.fb.model;

public class Reply {

    public String type;
    public String status;
    public String content;
    public long created_at;

    Reply(String type, String status, String content, long created_at) {
        this.type = type;
        this.status = status;
        this.content = content;
        this.created_at = created_at;
    }
}
