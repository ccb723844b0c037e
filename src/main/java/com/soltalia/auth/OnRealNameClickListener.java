package com.soltalia.auth;

/**
 * 实名认证弹框回调
 */
public interface OnRealNameClickListener {
    /**
     * 实名认证成功
     */
    void onCommitSuccess();

    /**
     * 点击取消或关闭弹框
     */
    void onClickCancel();
}
