/*
 * Resets all three labels to 未绑定, then walks the stored user's auth list. Each entry whose type is
 * qq, weixin or sina marks the matching label 已绑定. Other types are ignored, and an empty list
 * leaves all three labels unbound.
 */
package com.spark.word.controller;

import android.os.Bundle;
import android.widget.TextView;

import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.UserAuth;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 账号绑定: shows whether QQ, 微信 and 微博 are bound to the user.
 */
@EActivity(R.layout.activity_binding)
public class BindingActivity extends BaseActivity {

    @ViewById(R.id.binding_qq_state)
    TextView qqState;
    @ViewById(R.id.binding_weixin_state)
    TextView weixinState;
    @ViewById(R.id.binding_weibo_state)
    TextView weiboState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar is built in onCreate, before the injected views exist, and the title is
        // set after it so that the bar shows the title.
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("账号绑定");
    }

    @AfterViews
    void initView() {
        qqState.setText("未绑定");
        weixinState.setText("未绑定");
        weiboState.setText("未绑定");
        for (UserAuth userAuth : UserInfoManager.getUser(this).getUserAuthList()) {
            if ("qq".equals(userAuth.getAuthType())) {
                qqState.setText("已绑定");
            } else if ("weixin".equals(userAuth.getAuthType())) {
                weixinState.setText("已绑定");
            } else if ("sina".equals(userAuth.getAuthType())) {
                weiboState.setText("已绑定");
            }
        }
    }
}
