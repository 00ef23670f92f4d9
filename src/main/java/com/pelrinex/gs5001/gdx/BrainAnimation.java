/*
 * Runs a standalone libGDX application that draws two Spine skeletons and switches their looping
 * animations by status. create builds the camera, batch, renderer and viewport and loads both
 * skeletons. Each frame, render advances the states and the progress widget, clears the screen,
 * applies the states, updates world transforms, and draws the widget and then both skeletons in
 * one batch pass. The status methods choose animation A, B or C on track 0, and the left one also
 * fills the progress widget.
 */
package com.pelrinex.gs5001.gdx;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.pelrinex.gs5001.view.CircularProgress;

public class BrainAnimation extends ApplicationAdapter {

    private OrthographicCamera camera;

    private Skeleton skeleton1;
    private Skeleton skeleton2;

    private TextureAtlas atlas1;
    private TextureAtlas atlas2;
    private AnimationState state1;
    private AnimationState state2;
    private PolygonSpriteBatch batch;
    private SkeletonRenderer renderer;
    private Viewport mViewport;
    private int mWidth;
    private int mHeight;
    private CircularProgress circularProgress;

    public BrainAnimation(int width, int height){
        mHeight = height;
        mWidth = width;
    }

    @Override
    public void create() {
        camera = new OrthographicCamera();
        batch = new PolygonSpriteBatch();
        renderer = new SkeletonRenderer();
        // Sets the renderer's blending for atlas textures whose colours are premultiplied by
        // alpha.
        renderer.setPremultipliedAlpha(true);
        // The camera is never moved, so world point (0,0), where both skeletons sit, falls in the
        // middle of the screen, with one world unit per pixel.
        mViewport = new ScreenViewport(camera);
        initSke1();
        initSke2();
        initCircular();
    }



    void initSke1() {
        atlas1 = new TextureAtlas(Gdx.files.internal("Brian_Left/Brian_Left.atlas"));
        SkeletonJson skeletonJson1 = new SkeletonJson(atlas1);
        // Unlike BrainActor, there is no height-based shrink, so the skeleton keeps its authored
        // size.
        skeletonJson1.setScale(1);
        SkeletonData skeletonData1 = skeletonJson1.readSkeletonData(Gdx.files.internal("Brian_Left/Brian_Left.json"));
        skeleton1 = new Skeleton(skeletonData1);
        skeleton1.setPosition(0, 0);
        AnimationStateData animationStateData1 = new AnimationStateData(skeletonData1);
        // Only A to B, B to C and C to A get a 0.2 s crossfade; other switches use the state
        // data's default mix.
        animationStateData1.setMix("A", "B", 0.2f);
        animationStateData1.setMix("B", "C", 0.2f);
        animationStateData1.setMix("C", "A", 0.2f);
         state1 = new AnimationState(animationStateData1);
    }

    void initSke2() {
        atlas2 = new TextureAtlas(Gdx.files.internal("Brian_Right/Brian_Right.atlas"));
        SkeletonJson skeletonJson2 = new SkeletonJson(atlas2);
        skeletonJson2.setScale(1);
        SkeletonData skeletonData2 = skeletonJson2.readSkeletonData(Gdx.files.internal("Brian_Right/Brian_Right.json"));
        skeleton2 = new Skeleton(skeletonData2);
        skeleton2.setPosition(0, 0);
        AnimationStateData animationStateData2 = new AnimationStateData(skeletonData2);
        animationStateData2.setMix("A", "B", 0.2f);
        animationStateData2.setMix("B", "C", 0.2f);
        animationStateData2.setMix("C", "A", 0.2f);
         state2 = new AnimationState(animationStateData2);
    }

    @Override
    public void render() {
        state1.update(Gdx.graphics.getDeltaTime());
        state2.update(Gdx.graphics.getDeltaTime());
        circularProgress.act(Gdx.graphics.getDeltaTime());
        // Clears with the current GL clear colour, which this class never sets.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        state1.apply(skeleton1);
        state2.apply(skeleton2);
        // World transforms must be recomputed after apply, so the draws below use this frame's
        // bone poses.
        skeleton1.updateWorldTransform();
        skeleton2.updateWorldTransform();
        camera.update();
        // Copies the camera matrix into the batch so drawing happens in world units centred on the
        // origin.
        batch.getProjectionMatrix().set(camera.combined);
        batch.begin();
        // Drawn first, so both skeletons appear over the widget, and skeleton2 is drawn over
        // skeleton1.
        circularProgress.draw(batch,1);
        renderer.draw(batch, skeleton1);
        renderer.draw(batch, skeleton2);
        batch.end();
    }


    public void changeLeftBrainAnimation(int status) {

        // status % 3 picks a looping animation; for example, 5 gives 2 and plays C. A negative
        // remainder such as -1 matches no case and leaves the track as it was.
        switch (status % 3) {
            case 0:
                state1.setAnimation(0, "A", true);
                break;
            case 1:
                state1.setAnimation(0, "B", true);
                break;
            case 2:
                state1.setAnimation(0, "C", true);
                break;
        }
        // Sets the widget to 100 on every call, whatever the status.
        circularProgress.setPercent(100);
    }

    public void changeRightBrainAnimation(int status) {
        switch (status % 3) {
            case 0:
                state2.setAnimation(0, "A", true);
                break;
            case 1:
                state2.setAnimation(0, "B", true);
                break;
            case 2:
                state2.setAnimation(0, "C", true);
                break;
        }
    }

    @Override
    public void resize(int width, int height) {
        // ScreenViewport keeps one world unit per pixel, so a larger window shows more of the
        // world instead of scaling the skeletons up.
        mViewport.update(width,height);
    }

    @Override
    public void dispose() {
        // Releases the atlas textures and the batch created in create.
        atlas1.dispose();
        atlas2.dispose();
        batch.dispose();
    }

    void initCircular(){

    }
}
