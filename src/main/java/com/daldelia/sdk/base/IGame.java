package com.daldelia.sdk.base;

/**
 * The game's side of the SDK: what PushAPI hands on to it.
 */
public interface IGame {
    /**
     * Reached through PushAPI, which drops these calls, or returns the default, while no game is
     * set.
     */
    void doFBLogin(_Callback callback);

    void jumpToFBPage(String namecode);

    void shareToFB(String path, _Callback callback);

    String getParamS(String name, String defaultValue);

    boolean getParamB(String name, boolean defaultValue);

    long getParamL(String name, long defaultValue);

    double getParamD(String name, double defaultValue);

    /**
     * @return true when the game handles the exit itself.
     */
    boolean exitGame();
}
