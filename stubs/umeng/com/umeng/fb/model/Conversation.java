// Stand-in for Umeng's feedback SDK (conversation): the replies are kept on the device (SharedPreferences
// "umeng_fb", a JSON array); sync marks the unsent user replies sent and reports them, and no developer reply comes.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Conversation {

    private static final String KEY_REPLIES = "replies";

    private SharedPreferences preferences;
    private List<Reply> replyList = new ArrayList<Reply>();

    public Conversation(Context context) {
        preferences = context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
        try {
            JSONArray array = new JSONArray(preferences.getString(KEY_REPLIES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                replyList.add(new Reply(object.getString("type"), object.getString("status"),
                        object.getString("content"), object.getLong("created_at")));
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public void addUserReply(String content) {
        replyList.add(new Reply("user_reply", "not_sent", content, System.currentTimeMillis()));
        save();
    }

    public List<Reply> getReplyList() {
        return replyList;
    }

    /**
     * In this stub, sync sends nothing: unsent user replies are only marked sent and saved on the
     * device, and the developer reply list is always empty. Umeng's SDK instead sends replies to
     * its server and returns developer replies from there.
     */
    public void sync(SyncListener listener) {
        List<Reply> sent = new ArrayList<Reply>();
        for (Reply reply : replyList) {
            if ("user_reply".equals(reply.type) && "not_sent".equals(reply.status)) {
                reply.status = "sent";
                sent.add(reply);
            }
        }
        save();
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (Reply reply : replyList) {
                JSONObject object = new JSONObject();
                object.put("type", reply.type);
                object.put("status", reply.status);
                object.put("content", reply.content);
                object.put("created_at", reply.created_at);
                array.put(object);
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        preferences.edit().putString(KEY_REPLIES, array.toString()).apply();
    }
}
