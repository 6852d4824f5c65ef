/*
 * Loads the stored user in onCreate and fills the edit box once the views are injected. On save it
 * trims the text and refuses an empty name. Otherwise it writes the nickname back through
 * UserInfoManager and returns RESULT_OK with the name under "userName".
 */
package com.spark.word.controller;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.spark.word.R;
import com.spark.word.event.UserInfoManager;
import com.spark.word.model.User;
import com.spark.word.utils.PromptUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Edits the stored user's nickname. PersonalDetailsActivity re-reads the user in onResume.
 */
@EActivity(R.layout.activity_change_name)
public class ChangeNameActivity extends BaseActivity {

    @ViewById(R.id.change_name_edit)
    EditText nameEdit;

    private User mUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar(R.layout.title_bar, R.id.title, R.id.title_back, R.id.title_menu);
        setTitle("修改昵称");
        // Loaded here so that mUser is ready when initView runs after the content view is set.
        mUser = UserInfoManager.getUser(this);
    }

    @AfterViews
    void initView() {
        nameEdit.setText(mUser.getNickname());
    }

    @Click(R.id.change_name_save)
    void save() {
        // Surrounding spaces are trimmed before the check, so " Tom " is saved as Tom and a name
        // made only of spaces is refused.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            PromptUtils.show(this, "昵称不能为空");
            return;
        }
        mUser.setNickname(name);
        UserInfoManager.saveUserInfo(mUser, this);
        Intent intent = new Intent();
        intent.putExtra("userName", name);
        setResult(RESULT_OK, intent);
        finish();
    }
}
