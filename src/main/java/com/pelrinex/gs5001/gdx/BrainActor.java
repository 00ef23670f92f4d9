/*
 * Draws two Spine skeletons, loaded from left and right asset sets, inside a scene2d stage, and
 * tints each one's "lizi" slot from a status number. The constructor loads both and must build the
 * left skeleton first, because the right-side setup also edits it. Each frame, act advances both
 * animation states, reapplies the right tint and refreshes world transforms. Then draw renders
 * left before right, so the right one sits on top where they overlap.
 */
package com.pelrinex.gs5001.gdx;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

public class BrainActor extends Actor {

    private Skeleton skeleton1;
    private Skeleton skeleton2;

    private TextureAtlas atlas1;
    private TextureAtlas atlas2;
    private AnimationState state1;
    private AnimationState state2;
    private SkeletonRenderer renderer;

    /**
     * Tints for the "lizi" slot: blue for a status remainder of 0, red for 1 or 2.
     */
    private Color red = Color.valueOf("#fc761d");
    private Color blue = Color.valueOf("#1d6cfc");

    /**
     * Last status seen per side, with -1 meaning none yet. Since -1 % 3 is -1 in Java, it matches
     * no case and the initial blue tint stays.
     */
    int last1Status = -1;
    int last2Status = -1;

    public BrainActor() {
        renderer = new SkeletonRenderer();
        initSke1();
        initSke2();
    }

    void initSke1() {
        atlas1 = new TextureAtlas(Gdx.files.internal("Brian_Left/Brian_Left.atlas"));
        SkeletonJson skeletonJson1 = new SkeletonJson(atlas1);
        // Shrinks the skeleton on screens under 512 px tall; for example, 384 px gives 384 / 512 =
        // 0.75, while taller screens keep scale 1.
        skeletonJson1.setScale(Gdx.graphics.getHeight() < 512 ? Gdx.graphics.getHeight() / 512f : 1f);
        SkeletonData skeletonData1 = skeletonJson1.readSkeletonData(Gdx.files.internal("Brian_Left/Brian_Left.json"));
        skeleton1 = new Skeleton(skeletonData1);
        // Integer division puts the skeleton origin at the screen centre in pixel units.
        skeleton1.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        AnimationStateData animationStateData1 = new AnimationStateData(skeletonData1);
        // Registers a 0.2 s crossfade only for A to B, B to C and C to A.
        animationStateData1.setMix("A", "B", 0.2f);
        animationStateData1.setMix("B", "C", 0.2f);
        animationStateData1.setMix("C", "A", 0.2f);
         state1 = new AnimationState(animationStateData1);
    }

    void initSke2() {
        atlas2 = new TextureAtlas(Gdx.files.internal("Brian_Right/Brian_Right.atlas"));
        SkeletonJson skeletonJson2 = new SkeletonJson(atlas2);
        skeletonJson2.setScale(Gdx.graphics.getHeight() < 512 ? Gdx.graphics.getHeight() / 512f : 1f);
        SkeletonData skeletonData2 = skeletonJson2.readSkeletonData(Gdx.files.internal("Brian_Right/Brian_Right.json"));
        skeleton2 = new Skeleton(skeletonData2);
        skeleton2.setPosition(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        AnimationStateData animationStateData2 = new AnimationStateData(skeletonData2);
        animationStateData2.setMix("A", "B", 0.2f);
        animationStateData2.setMix("B", "C", 0.2f);
        animationStateData2.setMix("C", "A", 0.2f);
        state2= new AnimationState(animationStateData2);

        // Starts both "lizi" slots blue. This touches skeleton1, so initSke1 must run first or
        // findSlot is called on null.
        skeleton2.findSlot("lizi").getColor().set(blue);
        skeleton1.findSlot("lizi").getColor().set(blue);

        // Enlarges the "lizi" bone 30 times and gives the three b bones unit scale, on each
        // skeleton.
        skeleton1.findSlot("lizi").getBone().setScale(30);
        skeleton1.findSlot("b").getBone().setScale(1);
        skeleton1.findSlot("b1").getBone().setScale(1);
        skeleton1.findSlot("b2").getBone().setScale(1);

        skeleton2.findSlot("lizi").getBone().setScale(30);
        skeleton2.findSlot("b").getBone().setScale(1);
        skeleton2.findSlot("b1").getBone().setScale(1);
        skeleton2.findSlot("b2").getBone().setScale(1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Advances by the global frame time rather than by the delta argument.
        state1.update(Gdx.graphics.getDeltaTime());
        state2.update(Gdx.graphics.getDeltaTime());
        state1.apply(skeleton1);
        state2.apply(skeleton2);
        // Re-sets the right tint every frame after apply, so it holds even if an applied animation
        // writes slot colour; the left tint is set only when its status changes.
        switch (last2Status % 3){
            case 0:
                skeleton2.findSlot("lizi").getColor().set(blue);
                break;
            case 1:
            case 2:
                skeleton2.findSlot("lizi").getColor().set(red);
                break;
        }

        // Must come after apply and the bone scale changes, so the renderer sees current world
        // positions.
        skeleton1.updateWorldTransform();
        skeleton2.updateWorldTransform();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        renderer.draw(batch, skeleton1);
        renderer.draw(batch, skeleton2);
    }


    /**
     * Ignores repeats. Otherwise status % 3 picks the tint: 4 gives 1 (red) and 3 gives 0 (blue),
     * while a negative value such as -2 keeps the current tint, since Java's remainder is then
     * negative. No animation track is changed here.
     */
    public void changeLeftBrainAnimation(int status) {
        if (status == last1Status) return;
        last1Status = status;
        switch (last1Status % 3) {
            case 0:
                skeleton1.findSlot("lizi").getColor().set(blue);
                break;
            case 1:
            case 2:
                skeleton1.findSlot("lizi").getColor().set(red);
                break;
        }
    }

    /**
     * Same rule as the left side, applied to skeleton2 and last2Status, which act also reads every
     * frame.
     */
    public void changeRightBrainAnimation(int status) {

        if (status == last2Status) return;
        last2Status = status;
        switch (last2Status % 3) {
            case 0:
                skeleton2.findSlot("lizi").getColor().set(blue);
                break;
            case 1:
            case 2:
                skeleton2.findSlot("lizi").getColor().set(red);
                break;
        }

    }

    /**
     * Mixes every track of both states to an empty animation over zero seconds; tints and last
     * statuses are kept.
     */
    public void stopAnimation(){
        state1.setEmptyAnimations(0);
        state2.setEmptyAnimations(0);
    }
}
