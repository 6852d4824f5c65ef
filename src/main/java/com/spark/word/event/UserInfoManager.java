/*
 * Keeps the logged-in user and the login ticket as strings in preferences under the keys user and
 * ticket, and writes synced word notes and wrong words to the local database through WordDao.
 * getUser reads back what either saveUserInfo wrote. SparkClient reads getTicket before every
 * request and attaches the ticket when it is non-empty. clear empties both keys, so later requests
 * go out without a ticket and getUser returns null.
 */
package com.spark.word.event;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.dao.WordDao;
import com.spark.word.model.User;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;
import com.spark.word.service.BaseService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;

import java.util.List;

/**
 * 用户信息：用户 JSON 存在配置 "user"，登录凭证存在 "ticket"
 */
public class UserInfoManager {

    /**
     * 没有登录过时返回 null
     */
    public static User getUser(Context context) {
        // The empty default for a missing key means a user that was never saved, or was cleared,
        // returns null below.
        String userJson = PreferenceUtils.getStringValue(context, "user", "");
        if (StringUtils.isEmpty(userJson)) {
            return null;
        }
        return JSON.parseObject(userJson, User.class);
    }

    /**
     * 保存登录应答中的 userAndTicket：{"user":User,"ticket":"..."}
     */
    public static void saveUserInfo(String userAndTicketJson, Context context) {
        JSONObject userAndTicket = JSON.parseObject(userAndTicketJson);
        // getString yields the nested user object as JSON text, which is the same form getUser
        // later parses back into User.
        PreferenceUtils.modifyStringValueInPreferences(context, "user", userAndTicket.getString("user"));
        PreferenceUtils.modifyStringValueInPreferences(context, "ticket", userAndTicket.getString("ticket"));
    }

    public static void saveUserInfo(User user, Context context) {
        PreferenceUtils.modifyStringValueInPreferences(context, "user", JSON.toJSONString(user));
    }

    public static void saveWordNoteAndWrongWord(List<WordNote> wordNotes, List<WrongWord> wrongWords) {
        WordDao wordDao = BaseService.wordDao();
        wordDao.replaceWordNotes(wordNotes);
        wordDao.replaceWrongWords(wrongWords);
    }

    public static String getTicket(Context context) {
        return PreferenceUtils.getStringValue(context, "ticket", "");
    }

    public static void clear(Context context) {
        PreferenceUtils.modifyStringValueInPreferences(context, "user", "");
        PreferenceUtils.modifyStringValueInPreferences(context, "ticket", "");
    }
}
