/*
 * Plain bean for one linked third-party account, held in User.userAuthList; both fields are
 * strings that stay null until set.
 */
package com.spark.word.model;

/**
 * 绑定的第三方账号，authType 为 "qq"、"weixin" 或 "sina"
 */
public class UserAuth {

	private String authType;
	private String openId;

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}
}
