/*
 * Plays an ordered set of atlas sprites by accumulated time. Callers add elapsed seconds through
 * update and read getCurrentSprite, which turns the time into a frame index according to the play
 * mode. reset rewinds the time to the first frame.
 */
package com.lanvarel.entity;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

/**
 * 序列帧动画
 */
public class FrameAnimation {

    private Array<Sprite> frames;
    // 帧数
    private int frameCount;
    // 当前动画时间，和获取当前显示是哪一帧
    private float elapsed = 0;
    // 每帧的持续时间
    private float frameDuration;
    // 0：单次播放后停止在最后一帧
    // 1：循环播放，过程中调用reset会倒回
    private int playMode = 0;

    /**
     * 需要供入atlas中的区域名字，区域按顺序读入，还需要每帧的持续时间和播放模式
     */
    public FrameAnimation(String regionName, TextureAtlas atlas, float frameDuration, int playMode) {

        frames = atlas.createSprites(regionName);

        frameCount = frames.size;

        // Centers each frame's origin so rotation and scaling happen about the sprite's middle.
        for (int i = 0; i < frameCount; i++) {
            Sprite sprite = frames.get(i);
            sprite.setOrigin(sprite.getWidth() / 2, sprite.getHeight() / 2);
        }

        this.playMode = playMode;

        this.frameDuration = frameDuration;
    }

    /**
     * 重置时间
     */
    public void reset() {
        elapsed = 0;
    }

    /**
     * 添加时间
     *
     * @param delta 经过的时间
     */
    public void update(float delta) {
        elapsed += delta;
    }

    /**
     * 获取当前Sprite
     */
    public Sprite getCurrentSprite() {
        return frames.get(getFrameIndex());
    }

    /**
     * 获取当前帧
     */
    public int getFrameIndex() {
        // Play modes other than 0 and 1 fall through to frame 0.
        int frame = 0;
        float duration = frameCount * frameDuration;
        if (playMode == 0) {
            if (elapsed >= duration) {
                frame = frameCount - 1;
            } else {
                frame = MathUtils.clamp(MathUtils.floor(elapsed / frameDuration), 0, frameCount - 1);
            }
        } else if (playMode == 1) {
            // Subtracts whole cycles. With 4 frames of 0.05 s the cycle is 0.2 s, so elapsed 0.27
            // leaves 0.07 and shows frame 1, while mode 0 would hold frame 3.
            int loop = MathUtils.floor(elapsed / duration);
            frame = MathUtils.clamp(MathUtils.floor((elapsed - (duration * loop)) / frameDuration), 0, frameCount - 1);
        }
        return frame;
    }

    /**
     * Compares against one full pass whatever the play mode, so in mode 1 it stays true after the
     * first cycle.
     */
    public boolean isFinished() {
        float duration = frameCount * frameDuration;
        return (elapsed >= duration);
    }
}
