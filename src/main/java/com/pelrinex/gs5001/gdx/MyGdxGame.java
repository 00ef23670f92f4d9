package com.pelrinex.gs5001.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

/**
 * Draws the progress-bar texture at batch coordinates 0,0, whatever the actor's own position.
 */
public class MyGdxGame extends Actor implements Disposable {
	SpriteBatch batch ;
	Texture img;

	public MyGdxGame(){
		 batch = new SpriteBatch();
		img = new Texture("bg/progress-bar.png");
	}

	@Override
	public void draw(Batch b, float parentAlpha) {
		super.draw(b, parentAlpha);
		b.draw(img, 0, 0);
	}

	/** Releases the batch and the texture made in the constructor; the owner calls it. */
	@Override
	public void dispose() {
		batch.dispose();
		img.dispose();
	}

	/**
	 * Draws img centred on 240,160, clipped to the scissor rectangle and blended by the
	 * destination alpha.
	 */
	private void drawForeground(SpriteBatch batch, int x, int y, int width, int height) {
		// Enable writing to all color channels.
		Gdx.gl.glColorMask(true, true, true, true);
		// Set the blending function for the drawing the mask.
		batch.setBlendFunction(GL20.GL_DST_ALPHA, GL20.GL_ONE_MINUS_DST_ALPHA);
		// Activate the mask.
		Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
		// Set the boundary of the drawing mask.
		Gdx.gl.glScissor(x, y, width, height);
		// Draw the foreground.
		batch.draw(img, 240 - img.getWidth() / 2f, 160 - img.getHeight() / 2f);
		// Flushes before the scissor is disabled; otherwise the queued sprite would be drawn later
		// without the clip.
		batch.flush();
		// Deactivate the drawing mask.
		Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
	}
}
