// Stand-in for Umeng's old share SDK (post result entity): an empty value handed to SnsPostListener.onComplete.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
