/*
 * Hosts a BrainActor in a scene2d stage as a libGDX application and forwards status and stop calls
 * to it. create must run before render, resize or any forwarded call, since they all use the stage
 * or the actor it builds.
 */
package com.pelrinex.gs5001.gdx;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class MyBrainAimation extends ApplicationAdapter  {

    private BrainActor mBrainActor;
    private Stage stage;

    @Override
    public void create() {
        super.create();
        stage = new Stage(new ScreenViewport(new OrthographicCamera()));
        mBrainActor = new BrainActor();
        stage.addActor(mBrainActor);
        mBrainActor.setZIndex(0);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(12f / 255f, 21f / 255f, 31f / 255f, 1); //背景色
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT); //设置背景色
        // act hands the frame delta to BrainActor.act, which advances the skeletons; draw then
        // renders them.
        stage.act();
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        if(stage != null){
            stage.dispose();
        }

    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Centring the camera puts the world origin at the lower-left, which matches BrainActor
        // placing its skeletons at half the screen width and height.
        stage.getViewport().update(width, height, true);
    }

    public void changeLeftBrainAnimation(int status){
        mBrainActor.changeLeftBrainAnimation(status);
    }

    public void changeRightBrainAnimation(int status){
        mBrainActor.changeRightBrainAnimation(status);
    }

    public void stopAnimation(){
        mBrainActor.stopAnimation();
    }
}
