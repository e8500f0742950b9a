package com.pelromex.business.net.chat.request;

/**
 * 聊天接口请求
 */

public abstract class Request {
}
