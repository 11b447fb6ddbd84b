/*
 * One no-argument callback that carries no result, only the completion signal.
 */
package com.pelnotix.odlive.listener;

public interface OnSettingCompleteListener {
    void onOptionSettingComplete(); // 当选项设置完成之后
}
