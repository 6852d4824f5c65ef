/*
 * Shows the signed-in user's ranking screen: a header with nickname, zero-padded level and avatar,
 * then the user's rank, score and a ranking list. After the views are injected, it first renders
 * any JSON payload cached in preferences. Then, if the device is online, it fetches a fresh
 * payload through SparkClient, renders it and overwrites the cache. refreshRank is the single
 * render path for both cached and network data, and it replaces the list and adapter on each call.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.R;
import com.spark.word.dao.RankingListAdapter;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.Rank;
import com.spark.word.model.User;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_mylist)
public class RankingListActivity extends BaseActivity {

    private RankingListActivity instance;
    @ViewById(R.id.my_ac_list)
    ListView mylist;
    @ViewById(R.id.my_list_headportrait)
    ImageView avatar;
    @ViewById(R.id.ac_my_list_name)
    TextView userName;
    @ViewById(R.id.ac_my_list_lv)
    TextView userLv;
    @ViewById(R.id.list_left_tv)
    TextView rankTV;
    @ViewById(R.id.list_right_tv)
    TextView scoreTV;
    /**
     * Reassigned, not mutated, by refreshRank, so an adapter built earlier keeps the list it was
     * given.
     */
    public List<Rank> itemBeanslist = new ArrayList<Rank>();
    /**
     * Last payload rendered, whether it came from the cache or from the network.
     */
    private JSONObject mRankData;
    /**
     * Level as at least two digits, used only for the "LV." label.
     */
    String mLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else runs, because initView, the HTTP call and the cache write all
        // use this reference as their Context.
        instance = this;
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle();
    }

    private void setTitle() {
        mTitleView.setText("排行榜");
    }

    @AfterViews
    void initView() {
        User user = UserInfoManager.getUser(instance);
        userName.setText(StringUtils.getPhone(user.getNickname()));
        int lv = user.getLevelAndGroupObject().getGroupLevelIndex();
        // Pads single-digit levels, so 7 becomes "07" while 12 stays "12".
        if (lv < 10) {
            mLv = "0" + lv;
        } else {
            mLv = lv + "";
        }
        userLv.setText("LV." + mLv);
        getImageLoaderService().displayImage(user.getAvatar(), avatar,
                R.drawable.acquiescent_portrait, null);
        // The cached copy is rendered before any request so the screen has content at once; the
        // empty default means nothing has been stored yet, and then nothing is drawn.
        String rankDataString = PreferenceUtils.getStringValue(this,
                "rankData", "");
        if (!StringUtils.isEmpty(rankDataString)) {
            mRankData = JSON.parseObject(rankDataString);
            refreshRank(mRankData);
        }
        // When this check fails no request is made, and the cached ranking, if any, stays on
        // screen.
        if (NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦")) {
            getRanklist();
        }
    }

    private void getRanklist() {
        LoadingUtils.show(this);

        SparkClient.getRankList(new HttpResponseHandler() {

            @Override
            public void success(Object data) {
                LoadingUtils.dismiss();
                // The response is turned into a string and parsed, so it must be a JSON object
                // with the userRank, userWordTotalAmt and rankList keys that refreshRank reads.
                mRankData = JSON.parseObject(data.toString());
                refreshRank(mRankData);
                // An empty ranking still renders an empty list and is still cached; the toast only
                // tells the user there is nothing this week yet.
                if (itemBeanslist == null || itemBeanslist.size() == 0) {
                    Toast.makeText(RankingListActivity.this,
                            "本周榜单尚未出炉，敬请期待！",
                            Toast.LENGTH_SHORT).show();
                }
                // Saved after rendering so the next visit shows this payload first, before its own
                // request returns.
                PreferenceUtils.modifyStringValueInPreferences(instance,
                        "rankData", data.toString());

            }

            @Override
            public void failure(Object error) {
                // On failure the cached ranking already shown is left as it is.
                LoadingUtils.dismiss();
                Toast.makeText(RankingListActivity.this,
                        "无法获得排行榜信息！", Toast.LENGTH_SHORT).show();
            }

        }, null, instance);
    }

    /**
     * All three keys must be present, because each value is read with toString.
     */
    private void refreshRank(JSONObject resultObject) {
        rankTV.setText(resultObject.get("userRank").toString()); //当前用户排名
        scoreTV.setText(resultObject.get("userWordTotalAmt").toString()); //当前用户积分
        itemBeanslist = JSONArray.parseArray(resultObject.get("rankList").toString(), Rank.class); //排行榜列表
        mylist.setDivider(null);
        // A new adapter is built on each refresh instead of updating the old one, so cached rows
        // are fully replaced by network rows.
        mylist.setAdapter(new RankingListAdapter(instance, itemBeanslist));
    }

    public void onBackClicked(View v) {
        finish();
    }

}
