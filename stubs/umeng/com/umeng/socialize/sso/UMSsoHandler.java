// Stand-in for Umeng's old share SDK (SSO handler): there is no client login to finish, so the callback does nothing.
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
