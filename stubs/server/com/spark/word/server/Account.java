// Stand-in for the app's backend (replaces the real server's user records): one user's state, kept in memory,
// and its User JSON as the app's model reads it.
package com.spark.word.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Account {

    final long userId;
    String nickname;
    String avatar = "";
    String phone = "";
    String grade = "";
    int win;
    int lose;
    int points;
    boolean firstLoginRewarded;
    /** "yyyy-MM-dd" of the last rewarded sharePlan. */
    String lastShareDay;
    final List<JSONObject> auths = new ArrayList<>();
    /** planId -> {"plan":Plan,"partOfPlans":[PartOfPlan],"schedules":[Schedule]}, oldest first. */
    final Map<Long, JSONObject> plans = new LinkedHashMap<>();
    final List<JSONObject> wordNotes = new ArrayList<>();
    final List<JSONObject> wrongWords = new ArrayList<>();

    Account(long userId) {
        this.userId = userId;
    }

    void addAuth(String authType, String openId) {
        for (JSONObject auth : auths) {
            if (authType.equals(auth.getString("authType")) && openId.equals(auth.getString("openId"))) {
                return;
            }
        }
        JSONObject auth = new JSONObject(true);
        auth.put("authType", authType);
        auth.put("openId", openId);
        auths.add(auth);
    }

    JSONArray planInfo() {
        return new JSONArray(new ArrayList<Object>(plans.values()));
    }

    JSONObject toJson() {
        JSONObject user = new JSONObject(true);
        user.put("userId", userId);
        user.put("nickname", nickname);
        user.put("avatar", avatar);
        user.put("phone", phone);
        user.put("grade", grade);
        user.put("win", win);
        user.put("lose", lose);
        user.put("levelAndGroupObject", levelAndGroup());
        user.put("userAuthList", new JSONArray(new ArrayList<Object>(auths)));
        return user;
    }

    /** Level 1 + points/100; 青铜 up to level 3, 白银 up to 6, 黄金 up to 9, then 钻石. */
    private JSONObject levelAndGroup() {
        int level = 1 + points / 100;
        String groupName = level <= 3 ? "青铜" : level <= 6 ? "白银" : level <= 9 ? "黄金" : "钻石";
        JSONObject result = new JSONObject(true);
        result.put("groupLevelIndex", level);
        result.put("point", points);
        result.put("groupName", groupName);
        return result;
    }
}
