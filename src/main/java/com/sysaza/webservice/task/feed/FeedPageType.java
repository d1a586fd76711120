/*
 * Lists the feed's page kinds, each bound to the string the feed request uses for it; getPageType
 * returns that string as stored.
 */
package com.sysaza.webservice.task.feed;

/**
 * 页面类型
 */
public enum FeedPageType {
    /** 排行榜 */
    RANKING("ranking"),
    /** 关注 */
    FOLLOW("follow"),
    /** 新会员 */
    NEW_MEMBER("newMember");

    private final String pageType;

    FeedPageType(String pageType) {
        this.pageType = pageType;
    }

    /**
     * Returns the wire string, so NEW_MEMBER gives "newMember".
     */
    public String getPageType() {
        return pageType;
    }
}
