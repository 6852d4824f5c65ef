// Stand-in for Umeng's old share SDK (WeChat Moments share content): the shared content fields of BaseShareContent.
package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

public class CircleShareContent extends BaseShareContent {
}
