// Stand-in for Umeng's old share SDK (QQ share content): the shared content fields of BaseShareContent.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
