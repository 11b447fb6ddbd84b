/*
 * Hands the final edited text back to the caller as a single String.
 */
package com.pelnotix.odlive.listener;

/**
 * 当完成文本输入之后回调
 */
public interface OnTextFinishListener {
    void onFinish(String text); // 编辑框文本编辑完成之后
}
