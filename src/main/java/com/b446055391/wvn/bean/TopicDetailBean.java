package com.b446055391.wvn.bean;

/**
 * Circle topic detail: the fields of a topic in the lists (TopicBean), read from the topic's own
 * view; the detail screen hands it back to the list it came from.
 */
public class TopicDetailBean extends TopicBean {
}
