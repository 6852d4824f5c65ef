package com.spark.word.event;

/**
 * 描述：游客登陆监听器
 */
public interface GuestLoginListener extends LoginListener {
}
