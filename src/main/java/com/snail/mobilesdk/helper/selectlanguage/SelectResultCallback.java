/*
 * Receives the language chosen in the language-selection flow.
 */
package com.snail.mobilesdk.helper.selectlanguage;

/**
 * 语言选择结果回调
 */
public interface SelectResultCallback {

    void dealSelectLanguage(String language);
}
