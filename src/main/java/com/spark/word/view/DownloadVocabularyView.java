/*
 * Downloads a vocabulary file for one word level and imports it. The constructor opens a
 * non-cancelable percentage dialog and starts an asynchronous GET on a client shared by every
 * instance. Progress callbacks move the bar. On success the JSON is parsed, its words and choices
 * are handed to the word DAO and its version is stored in preferences. Only after that is the
 * dialog dismissed and the subclass's afterDownload run. On failure the dialog is dismissed and a
 * toast shown, and afterDownload is never called.
 */
package com.spark.word.view;

import android.app.Activity;
import android.app.ProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.spark.word.model.Choice;
import com.spark.word.model.Word;
import com.spark.word.model.WordLevel;
import com.spark.word.service.BaseService;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;

import java.util.List;

import cz.msebera.android.httpclient.Header;

/**
 * 下载词库：显示下载进度，下载后导入单词和题目并记录词库版本，然后调用 afterDownload。
 * 词库文件：{"level":"大学四级","version":3,"words":[Word],"choices":[Choice]}
 */
public abstract class DownloadVocabularyView {

    /**
     * One static client, so requests from every instance go through the same connection settings.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    private Activity mActivity;
    private WordLevel mWordLevel;
    private ProgressDialog mProgressDialog;

    public DownloadVocabularyView(Activity activity, String url, WordLevel wordLevel) {
        mActivity = activity;
        mWordLevel = wordLevel;
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMessage("正在下载词库...");
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The request starts inside the constructor, so creating the object is enough to begin the
        // download; the anonymous subclass only supplies afterDownload.
        client.get(activity, url, new TextHttpResponseHandler() {
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The multiplication happens in long arithmetic before the int cast; for example,
                // 512 of 2048 bytes gives 51200 / 2048 = 25 percent.
                mProgressDialog.setProgress((int) (bytesWritten * 100 / totalSize));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Import runs before dismiss and afterDownload, so the callback already sees the
                // new words, choices and version.
                saveVocabulary(responseString);
                mProgressDialog.dismiss();
                afterDownload();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                mProgressDialog.dismiss();
                PromptUtils.show(mActivity, "下载失败");
            }
        });
    }

    /**
     * Reads the "words" and "choices" arrays as Word and Choice lists and imports both for
     * mWordLevel in one DAO call. It then records the file's "version" against that level, so
     * later checks can compare versions.
     */
    private void saveVocabulary(String vocabularyJson) {
        JSONObject vocabulary = JSON.parseObject(vocabularyJson);
        List<Word> words = JSON.parseArray(vocabulary.getString("words"), Word.class);
        List<Choice> choices = JSON.parseArray(vocabulary.getString("choices"), Choice.class);
        BaseService.wordDao().importVocabulary(mWordLevel, words, choices);
        PreferenceUtils.saveVocabularyVersion(mActivity, mWordLevel, vocabulary.getLongValue("version"));
    }

    /**
     * Called once after a successful import and after the progress dialog is gone; a failed
     * download never reaches it.
     */
    public abstract void afterDownload();
}
