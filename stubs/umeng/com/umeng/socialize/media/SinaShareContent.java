// Stand-in for Umeng's old share SDK (Sina Weibo share content): the shared content fields of BaseShareContent.
package com.umeng.socialize.media;

public class SinaShareContent extends BaseShareContent {
}
