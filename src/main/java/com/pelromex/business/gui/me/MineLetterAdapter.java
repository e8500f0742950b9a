package com.pelromex.business.gui.me;

/**
 * Adapter of "我的私信": MineLetterActivity keeps a field of this type that it never sets, so only
 * the type is used.
 */
public class MineLetterAdapter {
}
