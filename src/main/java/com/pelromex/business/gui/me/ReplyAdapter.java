package com.pelromex.business.gui.me;

import android.content.Context;

import com.pelromex.business.module.MessageInfo;

import java.util.List;

/**
 * List rows for reply messages (ReplyFragment): the same rows as comment messages.
 */
public class ReplyAdapter extends CommentaryAdapter {

    public ReplyAdapter(Context context, List<MessageInfo> infos) {
        super(context, infos);
    }
}
