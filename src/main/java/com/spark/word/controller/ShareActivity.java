/*
 * Base for screens that share a text to social platforms. A subclass calls showShareDialog, and
 * the pressed dialog button picks one of four shareTo methods. Each of these fills platform
 * content with the title, a fixed heading, the launcher icon and a target link, then posts it on
 * the one shared service. The listener from getSocializeListeners closes the stored dialog when a
 * post completes. SSO handlers are registered in onCreate, and onActivityResult passes results
 * back to the matching SSO handler so that a login started during a share can finish.
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.spark.word.R;
import com.spark.word.utils.ShareUtil;
import com.spark.word.view.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

abstract public class ShareActivity extends BaseActivity {

    /**
     * 友盟分享服务
     */
    protected final UMSocialService shareService = UMServiceFactory.getUMSocialService("com.ument.share");
    /**
     * 分享方式选择dialog
     */
    protected ShareDialog shareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the single sign-on handlers before the user can open the dialog. The Sina one
        // is attached to this activity's shareService, which onActivityResult later asks for a
        // handler.
        ShareUtil.addSSOHanlder(this);
        ShareUtil.addSinaSsoHandler(shareService);
    }


    /**
     * 分享对话框
     * @param title
     */
    protected void showShareDialog(final String title) {
        // Each call builds a new dialog and overwrites shareDialog, so the completion listener
        // dismisses the dialog created last. title is final so the click handler can pass it on.
        shareDialog = new ShareDialog(this,title){
            @Override
            public void shareButtonClick(View v){
                // Button ids map one to one onto platforms: share_pengyouquan to WEIXIN_CIRCLE,
                // share_weixin to WEIXIN, share_weibo to SINA and share_qq to QQ. Any other id
                // does nothing.
                switch (v.getId()){
                    case R.id.share_pengyouquan:
                        shareToPengYouQuan(SHARE_MEDIA.WEIXIN_CIRCLE,title);
                        break;
                    case R.id.share_weixin:
                        shareToWeiXin(SHARE_MEDIA.WEIXIN,title);
                        break;
                    case R.id.share_weibo:
                        shareToWeiBo(SHARE_MEDIA.SINA,title);
                        break;
                    case R.id.share_qq:
                        shareToQQ(SHARE_MEDIA.QQ,title);
                        break;
                    default:
                        break;
                }
            }
        };
        shareDialog.show();
    }

    /**
     * 分享到QQ
     * @param share_media
     * @param title
     */
    public void shareToQQ(SHARE_MEDIA share_media,String title) {
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(title);
        qqShareContent.setTitle("星火词汇");
        qqShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        qqShareContent.setTargetUrl("http://www.sample-site.example");
        // setShareMedia and postShare run back to back on the one service object that all four
        // share methods use. The content set here is what this post is given.
        shareService.setShareMedia(qqShareContent);
        shareService.postShare(this, share_media, getSocializeListeners());
    }
    /**
     * 分享到微信
     * @param share_media
     * @param title
     */
    public void shareToWeiXin(SHARE_MEDIA share_media,String title) {
        // Same steps as shareToQQ but with WeChat content. The share_media argument passed to
        // postShare names the target platform.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(title);
        weixinContent.setTitle("星火词汇");
        weixinContent.setTargetUrl("http://www.sample-site.example");
        weixinContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        shareService.setShareMedia(weixinContent);
        shareService.postShare(this, share_media, getSocializeListeners());
    }
    /**
     * 分享到微信朋友圈
     * @param share_media
     * @param title
     */
    public void shareToPengYouQuan(SHARE_MEDIA share_media,String title) {
        // Moments content differs from WeChat content only in its class. The same four fields are
        // set.
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(title);
        circleMedia.setTitle("星火词汇");
        circleMedia.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        circleMedia.setTargetUrl("http://www.sample-site.example");
        shareService.setShareMedia(circleMedia);
        shareService.postShare(this, share_media, getSocializeListeners());
    }

    /**
     * 分享到微博
     * @param share_media
     * @param title
     */
    public void shareToWeiBo(SHARE_MEDIA share_media,String title) {
        // Weibo content gets the same title, heading, link and icon as the other three methods.
        SinaShareContent sinaShareContent = new SinaShareContent();
        sinaShareContent.setShareContent(title);
        sinaShareContent.setTitle("星火词汇");
        sinaShareContent.setTargetUrl("http://www.sample-site.example");
        sinaShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));
        shareService.setShareMedia(sinaShareContent);
        shareService.postShare(this, share_media, getSocializeListeners());
    }
    /**
     * 获取分享监听，
     * 分享完成后关闭分享dialog
     * @return
     */
    protected SocializeListeners.SnsPostListener getSocializeListeners() {
        // A new listener is made for each post. onStart does nothing, and onComplete dismisses the
        // dialog whatever eCode reports, so a failed share closes it too.
        return new SocializeListeners.SnsPostListener(){
            @Override
            public void onStart() {
            }
            @Override
            public void onComplete(SHARE_MEDIA share_media, int eCode,SocializeEntity socializeEntity) {
                shareDialog.dismiss();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        // A null handler means no SSO handler is registered for this requestCode. That result is
        // then handled only by super and any subclass.
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

}
