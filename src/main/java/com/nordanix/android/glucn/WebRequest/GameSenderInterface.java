package com.nordanix.android.glucn.WebRequest;

/**
 * Hands goods delivered by the goods server to the game.
 */
public interface GameSenderInterface
{
	void sendGoods(String[] strGoods);
}
