/*
 * Declares each effect and track once as a shared key holding its file path. SOUNDS and
 * MUSIC_TRACKS gather every distinct key into one array per type.
 */
package com.game.core;

import calnera.sdk.core.base.MusicKey;
import calnera.sdk.core.base.SoundKey;

/**
 * The game's sounds and music, with the files they load from.
 */
public class GameEvent {

    /**
     * Names don't always match files: STAR_KILL plays kick.wav and BOUNCE plays stomp.wav.
     */
    public static final SoundKey EXPLOSION = new SoundKey("data/sounds/explosion.wav");
    public static final SoundKey COIN = new SoundKey("data/sounds/coin.wav");
    public static final SoundKey STAR_KILL = new SoundKey("data/sounds/kick.wav");
    public static final SoundKey BOUNCE = new SoundKey("data/sounds/stomp.wav");
    public static final SoundKey DEATH = new SoundKey("data/sounds/death.wav");
    public static final SoundKey JUMP = new SoundKey("data/sounds/jump.wav");
    public static final SoundKey PIPE = new SoundKey("data/sounds/pipe.wav");
    public static final SoundKey USE = new SoundKey("data/sounds/use.wav");
    public static final SoundKey SHOOT = new SoundKey("data/sounds/fireball.wav");
    public static final SoundKey ProjectileSpawn = new SoundKey("data/sounds/projectile.wav");
    public static final SoundKey BillFire = new SoundKey("data/sounds/cannon.wav");
    public static final SoundKey BlockHit = new SoundKey("data/sounds/bump.wav");
    /**
     * ShellKick is the same object as STAR_KILL, so both play kick.wav. It is left out of SOUNDS
     * so that path is not listed twice.
     */
    public static final SoundKey ShellKick = STAR_KILL;
    public static final SoundKey LEAF_COLLECTED = new SoundKey("data/sounds/star.wav");
    public static final SoundKey PowerUp = new SoundKey("data/sounds/powerup.wav");
    public static final SoundKey MENU_SOUND = new SoundKey("data/sounds/menu.wav");
    public static final SoundKey CLICK = new SoundKey("data/sounds/click.wav");
    public static final SoundKey SETTINGS_CHANGED = new SoundKey("data/sounds/settings.wav");
    public static final SoundKey levelFailed = new SoundKey("data/sounds/levelfailed.wav");
    public static final SoundKey levelCompleted = new SoundKey("data/sounds/levelcompleted.wav");

    /**
     * Tracks are MusicKeys, not SoundKeys, because SoundManager fetches them from the assets as
     * Music rather than Sound.
     */
    public static final MusicKey MENU_MUSIC = new MusicKey("data/sounds/menu_music.wav");
    public static final MusicKey gameMusic = new MusicKey("data/sounds/game_music.wav");

    /**
     * Each distinct SoundKey appears here once. A new sound must be added here as well, or code
     * that walks this array never sees it.
     */
    public static final SoundKey[] SOUNDS = { EXPLOSION, COIN, STAR_KILL, BOUNCE, DEATH, JUMP, PIPE, USE,
            SHOOT, ProjectileSpawn, BillFire, BlockHit, LEAF_COLLECTED, PowerUp, MENU_SOUND, CLICK, SETTINGS_CHANGED,
            levelFailed, levelCompleted };

    /**
     * Both tracks, in declaration order.
     */
    public static final MusicKey[] MUSIC_TRACKS = { MENU_MUSIC, gameMusic };
}
