package com.branovex.sdk.control;

/**
 * 挑战回调，由游戏实现并通过EGame.setOnChallengeListener传入
 */
public interface OnChallengeListener {
}
