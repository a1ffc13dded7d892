/*
 * Five distinct int constants, valued 0 through 4, that label the states a player can be in.
 */
package com.zalnevia.app.wordplus.services;

public interface PlayerServiceState {

    // Player State
    public static final int PLAYER_STOP  = 0x0000;
    public static final int PLAYER_PAUSE = 0x0001;
    public static final int PLAYER_PLAY  = 0x0002;
    public static final int PLAYER_FF    = 0x0003;
    public static final int PLAYER_REW   = 0x0004;

}
