package com.pelrinex.gs5001.view;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Progress bar actor: draws the left part of the bg/progress-bar.png texture, as wide as the
 * percent set, at the actor's position.
 */
public class CircularProgress extends Actor {
    private Texture img;
    private int percent;

    public CircularProgress() {
        img = new Texture("bg/progress-bar.png");
    }

    /**
     * Values outside 0..100 are clamped, so 120 shows the full bar and -5 an empty one.
     */
    public void setPercent(int percent) {
        this.percent = Math.max(0, Math.min(100, percent));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        int width = img.getWidth() * percent / 100;
        batch.draw(img, getX(), getY(), 0, 0, width, img.getHeight());
    }
}
