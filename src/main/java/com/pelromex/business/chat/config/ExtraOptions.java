/*
 * Offers a provide hook that, as written, applies no extra options.
 */
package com.pelromex.business.chat.config;

/**
 * UIKit 额外配置
 */
public class ExtraOptions {
    public static void provide() {
    }
}
