/*
 * Profile screen that shows the stored user's nickname, group name, avatar and which third-party
 * accounts are bound. It also opens the level, rename and binding screens and signs out after a
 * confirmation. Changing the avatar goes through an action sheet, then camera or gallery, then a
 * crop app, and then getImageToView. That method uploads the file at IMAGE_FILE_PATH with
 * QiNiuUploader, sends the resulting URL to the server, and only then shows the bitmap and saves
 * the user. onActivityResult routes each step by request code, and IMAGE_FILE_PATH and
 * mCurrentPhotoFile carry the file between a launch and its result. onResume reloads the user
 * every time, so changes made on other screens appear on return.
 */
package com.spark.word.controller;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.http.HttpResponseHandler;
import com.spark.word.http.SparkClient;
import com.spark.word.model.User;
import com.spark.word.model.UserAuth;
import com.spark.word.utils.ActivityUtils;
import com.spark.word.utils.LoadingUtils;
import com.spark.word.utils.LogUtils;
import com.spark.word.utils.PhotoUtil;
import com.spark.word.utils.PromptUtils;
import com.spark.word.utils.QiNiuUploader;
import com.spark.word.utils.StringUtils;
import com.spark.word.view.ActionSheet;
import com.spark.word.view.CircleImageView;
import com.spark.word.view.ConfirmAlertDialogView;

import java.io.File;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

@EActivity(R.layout.activity_personal_details)
public class PersonalDetailsActivity extends BaseActivity {

    /**
     * Assigned in onCreate and used as the Context inside the anonymous upload handlers.
     */
    private PersonalDetailsActivity instance;
    /**
     * Camera photos are written here; getCropIntent builds the same directory as a string path.
     */
    private static final File PHOTO_DIR = new File("/sdcard/Spark");

    /**
     * These request codes tell the four picker, camera and crop launches apart in
     * onActivityResult. The result switch also handles a literal 1004 for the rename result.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int IMAGE_REQUEST_CODE_KITKAT = 1;//>=19,4.4
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int RESULT_REQUEST_CODE = 3;
    @ViewById(R.id.personal_details_level)
    RelativeLayout level;
    @ViewById(R.id.personal_details_change_name)
    RelativeLayout changename;
    @ViewById(R.id.personal_details_head1)
    CircleImageView headIcon;
    @ViewById(R.id.change_photo)
    RelativeLayout changephoto;
    @ViewById(R.id.personal_details_name)
    TextView nameView;
    @ViewById(R.id.personal_details_grade)
    TextView grade;
    @ViewById(R.id.personal_details_bind)
    LinearLayout bind;
    @ViewById(R.id.personal_details_qq)
    ImageView qq;
    @ViewById(R.id.personal_details_weixin)
    ImageView weixin;
    @ViewById(R.id.personal_details_weibo)
    ImageView weibo;

    /**
     * Set in getImageToView before the upload starts and shown only in the server success
     * callback.
     */
    private Bitmap mAvatar;

    private Boolean isChangedInfo = false;
    /**
     * Path of the file that getImageToView uploads. It is reassigned by getCropIntent() and
     * choosePhotoFromTakePhoto() before each picker or camera launch, so the result handler
     * uploads the file of the latest request. Kept across a recreation while the camera or crop app is open.
     */
    @InstanceState
    String IMAGE_FILE_PATH = null;
    private Boolean isChangedImage = false;
    /**
     * Replaced on every getImageToView call, so only the latest upload's handler is kept.
     */
    UpCompletionHandler upCompletionHandler;

    /**
     * Dismissed after every action sheet choice, including ids that match no case.
     */
    private Dialog mActionSheet;

    /**
     * Reloaded in each onResume. On avatar success, the avatar URL is set on it and it is saved
     * again.
     */
    private User user;
    /**
     * Kept across recreation so the camera result can still crop this file if the activity was
     * destroyed while the camera was open.
     */
    @InstanceState
    File mCurrentPhotoFile;//照相机拍照得到的图片

    @Click(R.id.personal_details_level)
    void tolevel() {
        startActivity(new Intent(this, IntegrateActivity_.class));
    }

    @Click(R.id.personal_details_change_name)
    void changeName() {
        startActivity(new Intent(this, ChangeNameActivity_.class));
    }

    @Click(R.id.change_photo)
    void changePhoto() {
        showAvatarDialog();
    }

    private void showAvatarDialog() {
        mActionSheet = ActionSheet.showSheet(this,
                R.layout.actionsheet_person_setting_avatar, getOnActionSheetClicked(), null);
    }

    /**
     * Sends a view click to the same handler, keyed by the view's id; each call builds a new
     * handler.
     */
    public void OnActionSheetSelected(View view) {
        getOnActionSheetClicked().onClick(view.getId());
    }

    private ActionSheet.OnActionSheetSelected getOnActionSheetClicked() {
        return new ActionSheet.OnActionSheetSelected() {
            @Override
            public void onClick(int whichButton) {
                // The camera option needs mounted external storage and otherwise shows a toast.
                // The gallery option has no such check.
                switch (whichButton) {
                    case R.id.actionsheet_avatar_photo:
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            choosePhotoFromTakePhoto();//拍照
                        } else {
                            Toast.makeText(PersonalDetailsActivity.this, "没有sd卡", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.actionsheet_avatar_local:
                        choosePhotoFromGallery();//选择相册
                        break;
                }
                mActionSheet.dismiss();
            }
        };
    }

    /**
     * 获取选择图片的intent
     */
    private Intent getPhotoPickIntent() {
        // Used only below KitKat, where picking and cropping happen in one launch.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return getCropIntent(intent);
    }

    /**
     * 获取照片名字
     */
    private String getPhotoName() {
        // The name is the current time in milliseconds plus ".jpg", so two calls in the same
        // millisecond give the same name.
        return Calendar.getInstance().getTimeInMillis() + ".jpg";
    }

    /**
     * 获取剪切以后拿到image的intent
     */
    private Intent getCropIntent(Intent intent) {
        // Adds crop extras asking for a 1:1 aspect, 320 by 320 output and returned data, and wraps
        // the intent in a chooser.
        intent.putExtra("crop", "true");// 可裁剪
        //  aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //  outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        // A fresh path is made on every call. After a camera shot, this replaces the photo path
        // set in choosePhotoFromTakePhoto, so the upload sends the cropped copy rather than the
        // raw photo.
        IMAGE_FILE_PATH = "/sdcard/Spark/" + getPhotoName();
        isChangedImage = true;
        File tempFile = new File(IMAGE_FILE_PATH);
        File temp = new File("/sdcard/Spark/");
        // mkdir creates only the last directory level, unlike the mkdirs used for PHOTO_DIR.
        if (!temp.exists()) {
            temp.mkdir();
        }
        // 裁剪结果写入该文件
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return Intent.createChooser(intent, "选择图片");
    }

    /**
     * Below KitKat, pick and crop happen together, and the result comes back as IMAGE_REQUEST_CODE
     * for upload. From KitKat on, ACTION_OPEN_DOCUMENT returns a plain document; its path is then
     * cropped in a second launch. On the older branch, the intent built in the first lines is
     * replaced entirely.
     */
    private void choosePhotoFromGallery() {
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = getPhotoPickIntent();
            startActivityForResult(intent, IMAGE_REQUEST_CODE);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            startActivityForResult(intent, IMAGE_REQUEST_CODE_KITKAT);
        }

    }

    /**
     * 获取拍照的intent
     */
    private static Intent getTakePickIntent(File f) {
        // The camera writes the full image to f. The result branch reads mCurrentPhotoFile rather
        // than the returned intent.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }


    /**
     * 剪切图片返回数据
     */
    private void getImageToView(Intent data) {
        // The upload sends the file at IMAGE_FILE_PATH. The bitmap from the extras, or read from that
        // file when the crop app returned none, is shown only after the server has accepted the new URL.
        Bundle extras = data.getExtras();
        mAvatar = extras != null ? (Bitmap) extras.getParcelable("data") : BitmapFactory.decodeFile(IMAGE_FILE_PATH);
        upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                LogUtils.d(info);
                if (info.isOK()) {
                    // The public URL is the fixed prefix plus the storage key; the same string is
                    // saved on the user below.
                    SparkClient.tryUploadAvatar("http://res.avatar-cdn.example/" + key, new HttpResponseHandler() {
                        @Override
                        public void success(Object data) {
                            LoadingUtils.dismiss();
                            headIcon.setImageBitmap(mAvatar);
                            user.setAvatar("http://res.avatar-cdn.example/" + key);
                            UserInfoManager.saveUserInfo(user,instance);
                        }

                        @Override
                        public void failure(Object error) {
                            LoadingUtils.dismiss();
                            PromptUtils.show(instance, "网络异常，请检查");
                        }
                    }, instance);
                } else {
                    LoadingUtils.dismiss();
                    PromptUtils.show(instance, "上传失败");
                }
            }
        };
        // The loading dialog shown here is dismissed in all three callback outcomes: server
        // success, server failure, and upload not OK.
        LoadingUtils.show(this);
        QiNiuUploader.uploadFile(new File(IMAGE_FILE_PATH), upCompletionHandler, this);


    }

    /**
     * The crop app's result comes back as RESULT_REQUEST_CODE, which routes to getImageToView.
     */
    private void doCropPhoto(File f) {
        Intent intent = getCropImageIntent(Uri.fromFile(f));
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    private Intent getCropImageIntent(Uri photoUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(photoUri, "image/*");
        return getCropIntent(intent);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_CANCELED is handled, not only RESULT_OK.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                // Gallery pick-and-crop results and separate crop results both arrive here with
                // the cropped file at IMAGE_FILE_PATH. A null intent skips the upload.
                case IMAGE_REQUEST_CODE:
                case RESULT_REQUEST_CODE:
                    if (data != null) {
                        isChangedImage = true;
                        getImageToView(data);
                    }
                    break;
                // Camera flow: the photo saved to mCurrentPhotoFile is sent to the crop app. The
                // crop result then returns as RESULT_REQUEST_CODE.
                case CAMERA_REQUEST_CODE: {
                    doCropPhoto(mCurrentPhotoFile);
                }
                break;

                case IMAGE_REQUEST_CODE_KITKAT://4.4及以上

                    // PhotoUtil turns the document URI into a file path. The file is then cropped
                    // the same way as a camera photo.
                    mCurrentPhotoFile = new File(PhotoUtil.getPath(this, data.getData()));
                    doCropPhoto(mCurrentPhotoFile);
                    break;
                case 1004:
                    // The rename result carries the new name in the "userName" extra.
                    String name = data.getExtras().getString("userName");
                    setUserName(name);
            }
        }
    }

    public void setUserName(String name) {
        // Passes the name through StringUtils.getPhone before display, the same way onResume does.
        nameView.setText(StringUtils.getPhone(name));
    }

    /**
     * mkdirs creates every missing level of PHOTO_DIR. The new file becomes both mCurrentPhotoFile
     * and IMAGE_FILE_PATH until cropping replaces the path.
     */
    private void choosePhotoFromTakePhoto() {
        if (!PHOTO_DIR.exists()) {
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
        }
        mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoName());
        // 给新照的照片文件命名
        Log.i("URI", mCurrentPhotoFile.toString());
        isChangedImage = true;
        IMAGE_FILE_PATH = mCurrentPhotoFile.toString();
        final Intent intent = getTakePickIntent(mCurrentPhotoFile);
        startActivityForResult(intent, CAMERA_REQUEST_CODE);
    }

    @Click(R.id.signOut)
    public void signOut() {//退出登录
        // Logout runs only from the confirm button.
        new ConfirmAlertDialogView(this, R.string.signOut_confirm) {
            @Override
            public void confirmListener(View v) {
                ActivityUtils.logout(PersonalDetailsActivity.this);
            }
        }.show();
    }

    @Click(R.id.personal_details_bind)
    void toBinding() {
        startActivity(new Intent(this, BindingActivity_.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle(getString(R.string.person_details));
        // Set before any upload handler can run, since those handlers use it as their Context.
        instance=this;
    }

    public void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so a name or binding changed on another screen shows on return.
        user = UserInfoManager.getUser(this);
        nameView.setText(StringUtils.getPhone(user.getNickname()));
        grade.setText(user.getLevelAndGroupObject().getGroupName());
        Drawable drawable = qq.getDrawable();//获取原始图片
        // Each icon is first dimmed to alpha 38 out of 255, about 15 percent opaque. The loop
        // below restores 255 for each bound account, so the state is rebuilt on every resume.
        drawable.setAlpha(38);//设置透明度，完全透明为0
        qq.setImageDrawable(drawable);//设置灰色

        drawable = weixin.getDrawable();//获取原始图片
        drawable.setAlpha(38);//设置透明度，完全透明为0
        weixin.setImageDrawable(drawable);//设置灰色

        drawable = weibo.getDrawable();//获取原始图片
        drawable.setAlpha(38);//设置透明度，完全透明为0
        weibo.setImageDrawable(drawable);//设置灰色

        // Falls back to the icon_touxian drawable for the avatar view.
        getImageLoaderService().displayImage(user.getAvatar(), headIcon, R.drawable.icon_touxian, null);
        List<UserAuth> userAuthList = user.getUserAuthList();

        for (UserAuth userAuth : userAuthList) {
            String authType = userAuth.getAuthType();
            // Only the auth types "qq", "sina" and "weixin" change an icon; any other type is
            // skipped.
            switch (authType) {
                case "qq":
                    drawable = qq.getDrawable();//获取原始图片
                    drawable.setAlpha(255);//设置为不透明
                    qq.setImageDrawable(drawable);//已绑定，恢复原色
                    break;
                case "sina":
                    drawable = weibo.getDrawable();//获取原始图片
                    drawable.setAlpha(255);//设置为不透明
                    weibo.setImageDrawable(drawable);//已绑定，恢复原色
                    break;
                case "weixin":
                    drawable = weixin.getDrawable();//获取原始图片
                    drawable.setAlpha(255);//设置为不透明
                    weixin.setImageDrawable(drawable);//已绑定，恢复原色
                    break;
                default:
                    break;
            }
        }
    }
}
