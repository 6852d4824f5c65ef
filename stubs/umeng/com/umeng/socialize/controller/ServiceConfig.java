// Stand-in for Umeng's old share SDK (service config): no SSO handler is ever registered, so none is found.
package com.umeng.socialize.controller;

import com.umeng.socialize.sso.UMSsoHandler;

public class ServiceConfig {

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
