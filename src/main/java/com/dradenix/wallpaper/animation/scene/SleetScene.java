/*
 * Lays out a sleet scene that mixes SnowFall flakes with RainDrop actors, and inherits its
 * drawing, background and position and angle helpers from SmallSnowScene. Both layout methods read
 * the same sleet parameters and build the same seven groups into layers 0 to 3. Snow goes in
 * layers 0 and 2 and rain in layers 1 and 3. The only difference between them is that the static
 * layout asks every raindrop to draw its first frame.
 */
package com.dradenix.wallpaper.animation.scene;

import android.content.Context;

import com.dradenix.wallpaper.animation.actor.RainDrop;
import com.dradenix.wallpaper.animation.actor.SnowFall;
import com.dradenix.wallpaper.animation.util.AP;

import java.util.HashMap;

public class SleetScene extends SmallSnowScene {

    /**
     * Passes the flag straight to SmallSnowScene; this class keeps no state of its own.
     */
    public SleetScene(Context context, boolean droidMode) {
        super(context, droidMode);
    }

    @Override
    public void layoutDynamicSence() {
        HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getSleetSceneParams();

        int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
        int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
        int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
        int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
        int snowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
        int snowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
        int snowNum7 = (Integer) mSmallSnowMap.get("SnowNum7");
        int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
        int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
        int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
        int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
        int snowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
        int snowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
        int snowSpeed7 = (Integer) mSmallSnowMap.get("SnowSpeed7");
        float scale = ((Float) mSmallSnowMap.get("SnowActorScales"));
        SnowFall s;

        for (int i = 0; i < snowNum1; i++) {
            // This group and group 3 use the constructor without a kind argument; group 2 uses
            // kind 0 at 80% of the scale.
            s = new SnowFall(context, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed1);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum2; i++) {
            s = new SnowFall(context, 0, scale * 0.8f);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed2);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum3; i++) {
            s = new SnowFall(context, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed3);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum4; i++) {
            // Raindrops keep a fixed track angle of 90 instead of a random one, but their
            // positions come from the same getRandomPosX and getRandomPosY helpers as the flakes.
            RainDrop rd = new RainDrop(context, 0, scale);
            rd.setPosition(getRandomPosX(), getRandomPosY());
            rd.setTrackAngle(90);
            rd.setSpeed(snowSpeed4);
            addActorToLayer(1, rd);
        }
        for (int i = 0; i < snowNum5; i++) {
            // Kinds 2 and 3 share layer 2, between the two rain layers.
            s = new SnowFall(context, 2, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed5);
            addActorToLayer(2, s);
        }
        for (int i = 0; i < snowNum6; i++) {
            s = new SnowFall(context, 3, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed6);
            addActorToLayer(2, s);
        }
        for (int i = 0; i < snowNum7; i++) {
            // The top rain layer uses the two-argument constructor, so the configured scale is not
            // passed to these drops.
            RainDrop rd = new RainDrop(context, 0);
            rd.setPosition(getRandomPosX(), getRandomPosY());
            rd.setTrackAngle(90);
            rd.setSpeed(snowSpeed7);
            addActorToLayer(3, rd);
        }

    }

    @Override
    public void layoutStaticSence() {
        HashMap<String, Object> mSmallSnowMap = AP.getInstance(context).getSleetSceneParams();
        int snowNum1 = (Integer) mSmallSnowMap.get("SnowNum1");
        int snowNum2 = (Integer) mSmallSnowMap.get("SnowNum2");
        int snowNum3 = (Integer) mSmallSnowMap.get("SnowNum3");
        int snowNum4 = (Integer) mSmallSnowMap.get("SnowNum4");
        int snowNum5 = (Integer) mSmallSnowMap.get("SnowNum5");
        int snowNum6 = (Integer) mSmallSnowMap.get("SnowNum6");
        int snowNum7 = (Integer) mSmallSnowMap.get("SnowNum7");
        int snowSpeed1 = (Integer) mSmallSnowMap.get("SnowSpeed1");
        int snowSpeed2 = (Integer) mSmallSnowMap.get("SnowSpeed2");
        int snowSpeed3 = (Integer) mSmallSnowMap.get("SnowSpeed3");
        int snowSpeed4 = (Integer) mSmallSnowMap.get("SnowSpeed4");
        int snowSpeed5 = (Integer) mSmallSnowMap.get("SnowSpeed5");
        int snowSpeed6 = (Integer) mSmallSnowMap.get("SnowSpeed6");
        int snowSpeed7 = (Integer) mSmallSnowMap.get("SnowSpeed7");
        float scale = ((Float) mSmallSnowMap.get("SnowActorScales"));
        SnowFall s;
        for (int i = 0; i < snowNum1; i++) {
            s = new SnowFall(context, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed1);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum2; i++) {
            s = new SnowFall(context, 0, scale * 0.8f);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed2);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum3; i++) {
            s = new SnowFall(context, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed3);
            addActorToLayer(0, s);
        }
        for (int i = 0; i < snowNum4; i++) {
            RainDrop rd = new RainDrop(context, 0, scale);
            // Marks the drop to draw its first frame, the one change from the dynamic layout.
            rd.setNeedDrawFirstFrame(true);
            rd.setPosition(getRandomPosX(), getRandomPosY());
            rd.setTrackAngle(90);
            rd.setSpeed(snowSpeed4);
            addActorToLayer(1, rd);
        }
        for (int i = 0; i < snowNum5; i++) {
            s = new SnowFall(context, 2, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed5);
            addActorToLayer(2, s);
        }
        for (int i = 0; i < snowNum6; i++) {
            s = new SnowFall(context, 3, scale);
            s.setPosition(getRandomPosX(), getRandomPosY());
            s.setTrackAngle(getRandomAngle());
            s.setSpeed(snowSpeed6);
            addActorToLayer(2, s);
        }
        for (int i = 0; i < snowNum7; i++) {
            // Like group 4, this group also draws its first frame, but it uses the unscaled
            // two-argument constructor.
            RainDrop rd = new RainDrop(context, 0);
            rd.setNeedDrawFirstFrame(true);
            rd.setPosition(getRandomPosX(), getRandomPosY());
            rd.setTrackAngle(90);
            rd.setSpeed(snowSpeed7);
            addActorToLayer(3, rd);
        }
    }
}
