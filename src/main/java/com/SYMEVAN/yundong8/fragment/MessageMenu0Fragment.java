package com.SYMEVAN.yundong8.fragment;

/**
 * 消息 tab 0 (动态): the notifications about posts (评论, 回复, 赞, 提到, 新动态, 精选).
 */
public class MessageMenu0Fragment extends MessageMenu1Fragment {

    public MessageMenu0Fragment() {
        type = "0,1,2,3,5,8";
    }
}
