package com.pelromex.business.chat.session.extension;

/**
 * 自定义消息类型
 */
public interface CustomAttachmentType {

    // 猜拳
    int Guess = 1;

    // 阅后即焚
    int SnapChat = 2;

    // 贴图
    int Sticker = 3;

    // 实时会话
    int RTS = 4;

    /**
     * Type tag written into SHAttachment's JSON by packData.
     */
    int SH = 5;

}
