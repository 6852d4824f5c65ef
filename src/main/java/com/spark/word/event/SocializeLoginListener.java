package com.spark.word.event;

/**
 * 描述：第三方登陆监听器
 */
public interface SocializeLoginListener extends LoginListener {
}
