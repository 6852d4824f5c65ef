/*
 * Login screen with three sign-in routes: phone number plus SMS code, guest login keyed by the
 * device id, and third-party account login through the Umeng social SDK. Each route calls a
 * SparkClient method with an HttpResponseHandler whose success callback runs saveLoginData and
 * then loginFinish, which closes this screen and opens SparkActivity_. This activity watches both
 * text fields so the phone login button is enabled only while the input passes isValidateInfo.
 * umShareAPI is fetched in onCreate, receives activity results, and is released in onDestroy, so
 * third-party login depends on that lifecycle order.
 */
package com.spark.word.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.spark.word.R;
import com.spark.word.event.PlanManager;
import com.spark.word.event.ScoreEvent;
import com.spark.word.event.ScoreEventHttpHandler;
import com.spark.word.event.ScoreEventManager;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.PointHistory;
import com.spark.word.model.WordNote;
import com.spark.word.model.WrongWord;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.NetWorkUtils;
import com.spark.word.utils.PreferenceUtils;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.CountdownButton;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends Activity implements TextWatcher {

    @ViewById(R.id.login_code)
    EditText codeEditText;
    @ViewById(R.id.mobile_number)
    EditText phoneNumEditText;
    @ViewById(R.id.get_code)
    Button fetchCodeBtn;
    @ViewById(R.id.btn_guest)
    public TextView guestLoginButton;
    @ViewById(R.id.mobile_login)
    Button phoneLoginButton;

    /**
     * Built in initguest around fetchCodeBtn, with 45 passed as its countdown length; its
     * buttonOnClick decides whether a code request is sent.
     */
    CountdownButton countdownButton;
    /**
     * Set in onCreate and released in onDestroy; onActivityResult forwards results to it so the
     * auth listener registered in login can be called.
     */
    private UMShareAPI umShareAPI; //友盟分享

    /**
     * Maps each social button to its SHARE_MEDIA value; any other id falls into the empty default
     * and does nothing. This View overload is separate from the private socializeSignin that takes
     * strings.
     */
    @Click({R.id.btn_qq, R.id.btn_weixin, R.id.btn_sina})
    public void socializeSignin(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_qq:
                login(SHARE_MEDIA.QQ);
                break;
            case R.id.btn_weixin:
                login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.btn_sina:
                login(SHARE_MEDIA.SINA);
                break;
            default:
        }
    }

    /**
     * Parses the success payload's toString() as one JSON object and stores its parts: the
     * planInfo string, the userAndTicket JSON, the wordNotes and wrongWords arrays as model lists,
     * and examTimeList saved unparsed under a preference key of the same name. Every login route
     * calls this before loginFinish. A key missing from the payload makes fastjson's getString
     * return null, which is then passed on.
     */
    private void saveLoginData(Object data) {
        JSONObject jsonObject = JSON.parseObject(data.toString());
        String planInfo = jsonObject.getString("planInfo");
        // 保存计划
        PlanManager.savePlan(planInfo,getBaseContext());

        // 保存用户信息
        String userAndAuthJson = jsonObject.getString("userAndTicket");
        UserInfoManager.saveUserInfo(userAndAuthJson, LoginActivity.this);

        // 保存生词本和错词本
        List<WordNote> wordNoteList = JSON.parseArray(jsonObject.getString("wordNotes"), WordNote.class);
        List<WrongWord> wrongWordList = JSON.parseArray(jsonObject.getString("wrongWords"), WrongWord.class);
        UserInfoManager.saveWordNoteAndWrongWord(wordNoteList, wrongWordList);

        //考试时间存入preference
        String examTimeList = jsonObject.getString("examTimeList");
        PreferenceUtils.modifyStringValueInPreferences("examTimeList", examTimeList);
    }

    /**
     * Sends the trimmed phone number and code only when the network check passes; otherwise the
     * helper shows the given tip and nothing is sent. The loading dialog shown here is dismissed
     * by loginFinish on success.
     */
    @Click(R.id.mobile_login)
    public void onMobileLogin(View view) {
        boolean isConnected = NetWorkUtils.isConnectWithTip(getBaseContext(), "网络未连接");
        if(isConnected){
            LoadingUtils.show(this, "正在登录...");
            SparkClient.tryMobileSignIn(phoneNumEditText.getText().toString().trim(), codeEditText.getText().toString().trim(), new HttpResponseHandler() {
                @Override
                public void success(Object data) {
                    saveLoginData(data);
                    loginFinish();
                }
            }, this);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. The generated subclass sets the
        // @EActivity layout only after this method returns, so the title bar can still be removed
        // here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        umShareAPI = UMShareAPI.get(LoginActivity.this);

    }



    /**
     * 点击登录时的操作
     */
    protected void loginByGuest() {
        // Uses the telephony device id as the guest identity. The loading dialog stays up until
        // loginFinish dismisses it.
        boolean isConnected = NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦");
        if (isConnected) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);//得到设备的id
            String deviceId = tm.getDeviceId();// 设备号
            LoadingUtils.show(this, "正在登陆");
            guestLogin(deviceId);
        }
    }

    /**
     * Runs once the views are injected. It wires the guest button, registers this activity as the
     * text watcher for both fields, and creates the countdown button.
     */
    @AfterViews
    public void initguest() {
        guestLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginByGuest();
            }
        });

        phoneNumEditText.addTextChangedListener(this);
        codeEditText.addTextChangedListener(this);

        countdownButton = new CountdownButton(fetchCodeBtn, 45) {
            @Override
            public boolean buttonOnClick(View v) {
                // Returns true only when the trimmed number has exactly 11 characters and the code
                // request was sent. A 10-character entry shows the prompt and returns false.
                if (phoneNumEditText.getText().toString().trim().length() == 11) {
                    SparkClient.tryGetSecurityCodeSignIn(phoneNumEditText.getText().toString().trim(),
                            new HttpResponseHandler() {
                                @Override
                                public void success(Object data) {
                                    PromptUtils.show("验证码已发送");
                                }
                            }, LoginActivity.this);
                    return true;
                } else {
                    PromptUtils.show("请输入正确的手机号码");
                    return false;
                }
            }
        };
    }

    /**
     * When the platform's client app is installed, this enables auth on user-info requests and
     * asks the SDK for the user's platform info. onComplete passes uid, accessToken, name and
     * iconurl to the server sign-in. When the client is missing, a toast names the client that
     * needs installing.
     */
    private void login(final SHARE_MEDIA platform) {
        boolean isInstall = UMShareAPI.get(this).isInstall(this, platform);

        if (isInstall) { //判断是否安装第三方渠道客户端

            UMShareConfig config = new UMShareConfig();
            config.isNeedAuthOnGetUserInfo(true);
            umShareAPI.setShareConfig(config);//开始请求第三方信息
            umShareAPI.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {
                }

                @Override
                public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                    // An absent key makes Map.get return null, and that null is passed to the
                    // server call unchanged.
                    String uid = data.get("uid");
                    String accessToken = data.get("accessToken"); //accessToken
                    String nickname = data.get("name"); //用户名
                    String iconurl = data.get("iconurl");//用户头像
                    socializeSignin(uid, accessToken, platform.toString(), nickname, iconurl);//友盟管理
                }

                @Override
                public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                    PromptUtils.show(getBaseContext(),t.toString());
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int action) {
                    Toast.makeText(LoginActivity.this, "取消登录...", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            String warning = "";
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                warning = "请安装微信客户端！！！";
            } else if (SHARE_MEDIA.QQ.equals(platform)) {
                warning = "请安装QQ客户端！！！";
            } else if (SHARE_MEDIA.SINA.equals(platform)) {
                warning = "请安装新浪客户端！！！";
            }
            Toast.makeText(LoginActivity.this, warning, Toast.LENGTH_SHORT).show();
        }

    }

    //接口回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The social SDK receives the third-party app's result only through this forwarding.
        // Without it, the UMAuthListener callbacks set up in login would not be reached.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Same success path as phone login: save the payload, then leave the screen.
     */
    public void guestLogin(String deviceId) {
        SparkClient.tryGuestSignin(deviceId, new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                saveLoginData(data);
                loginFinish();
            }
        }, this);
    }

    /**
     * Unlike the guest and phone paths, success here also fires the first-login score event,
     * between saving the data and finishing.
     */
    private void socializeSignin(String openId, String accessToken, String source, String nickname, String avatar) {
        SparkClient.trySocializeSignin(openId, accessToken, source, nickname, avatar, new HttpResponseHandler() {
            @Override
            public void success(Object data) {
                saveLoginData(data);
                // 登录奖励
                loginEvent();
                loginFinish();
            }
        }, this);
    }

    /**
     * finish() only marks this activity for closing, so starting the next screen afterwards still
     * works. startOtherActivity opens it only if its own network check passes.
     */
    private void loginFinish() {
        LoadingUtils.dismiss();
        finish();
        startOtherActivity(SparkActivity_.class);
    }

    private void startOtherActivity(Class<?> cls) {
        boolean isConnected = NetWorkUtils.isConnectWithTip(this, "亲，您未联网哦");
        if (isConnected) {
            Intent intent = new Intent();
            intent.setClass(this, cls);
            this.startActivity(intent);
        }
    }

    /**
     * 首次登录奖励事件
     */
    private void loginEvent(){
        // Builds a firstLogin ScoreEvent whose handler shows the message from the returned
        // PointHistory, then hands it to ScoreEventManager to fire.
        ScoreEvent scoreEvent = new ScoreEvent(ScoreEvent.ScoreEventName.firstLogin, getBaseContext(), new ScoreEventHttpHandler(this) {
            @Override
            public void afterEvent(PointHistory pointHistory) {
                PromptUtils.show(getBaseContext(), pointHistory.getMessage());
            }
        });
        ScoreEventManager.fireScoreEvent(scoreEvent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs after each edit of either field. For example, an 11-character phone and a code of "
        // 12 " enable the button; an all-space code disables it.
        phoneLoginButton.setEnabled(isValidateInfo());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private boolean isValidateInfo() {
        String phoneNo = phoneNumEditText.getText().toString().trim();
        String code = codeEditText.getText().toString().trim();
        // Checks only length and non-blankness. An 11-character entry containing letters still
        // passes.
        return phoneNo.length() == 11 && !StringUtils.isBlank(code);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the SDK instance that login and onActivityResult used.
        umShareAPI.release();
    }
}
