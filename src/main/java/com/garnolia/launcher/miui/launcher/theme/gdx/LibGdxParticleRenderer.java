/*
 * Renders an animated wallpaper scene with libGDX: a background image stretched over the screen,
 * an ambient particle effect and a touch-following trail effect. All three are loaded from a
 * "data" folder through WaterRippleAppListener.getFileHandle with the stored context. create
 * builds the sprite batches and calls getBgImage, which runs resize; every resize reloads the
 * background texture and both effects. render draws the background and both effects each frame.
 * When the workspace-particle preference is on, it also moves the ambient effect to a random
 * height just off the left or right edge after more than 500 frames. touchDown and touchDragged
 * move the trail to the finger, and render sends it back off-screen on every frame.
 */
package com.garnolia.launcher.miui.launcher.theme.gdx;

import android.content.Context;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Texture.TextureWrap;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.garnolia.launcher.miui.launcher.theme.pref.ThemePref;

import java.util.Random;

public class LibGdxParticleRenderer implements ApplicationListener, InputProcessor {
    /**
     * File name of the background image inside the data folder.
     */
    private static final String picNamePortrait = "wallpaper.jpg";
    private SpriteBatch bgbatch;
    private Texture backgroundTexture;
    private ParticleEffect effectP1 = new ParticleEffect();
    private ParticleEffect effectTrail = new ParticleEffect();
    private SpriteBatch spriteBatchP1, spriteBatchTrail;
    /**
     * Frame counter for the ambient effect; it is reset only when the effect is moved.
     */
    private int flagAutoP1 = 0;
    private boolean firstTime = true;
    /**
     * Used both as "data/" + name and as "data/trail" + name, so the defaults are
     * data/particlestar.pa for the ambient effect and data/trailparticlestar.pa for the trail.
     */
    private String particleShape = "particlestar.pa";
    private boolean firstload = false;
    /**
     * Controls whether the trail effect is loaded and whether touch events move and draw it.
     */
    private boolean isTouchParticle = true;
    private Context context;

    public LibGdxParticleRenderer(Context context) {
        this.context = context;
    }

    @Override
    public void create() {
        // getBgImage runs resize, which loads the texture and both effects before any batch
        // exists; the effects are then loaded a second time below.
        getBgImage();
        spriteBatchTrail = new SpriteBatch();
        spriteBatchP1 = new SpriteBatch();
        if (effectP1 != null) {
            effectP1.dispose();
        }
        effectP1 = new ParticleEffect();
        bgbatch = new SpriteBatch();
        setParticleShapeTrail();
        loadParticleShape();
        firstload = true;
        setParticleTintColor();
        setTouchParticleTintColor();
    }

    private void setParticleShapeTrail() {
        if (effectTrail != null) {
            // The old effect is disposed before a new one is loaded so its textures are released.
            effectTrail.dispose();
        }
        if (isTouchParticle) {
            effectTrail = new ParticleEffect();
            effectTrail.load(
                    WaterRippleAppListener.getFileHandle(context, "data/trail" + particleShape),
                    WaterRippleAppListener.getFileHandle(context, "data"));
            effectTrail.start();
        }
    }

    void loadParticleShape() {

        if (effectP1 != null) {
            effectP1.dispose();
        }
        effectP1 = new ParticleEffect();
        effectP1.load(WaterRippleAppListener.getFileHandle(context, "data/" + particleShape),
                WaterRippleAppListener.getFileHandle(context, "data"));
        effectP1.start();
    }

    private void setParticleTintColor() {

    }

    private void setTouchParticleTintColor() {
        if (effectTrail != null && isTouchParticle) {
            if (effectTrail.getEmitters() != null) {
            }
        }
    }

    @Override
    public void render() {
        // Clears to fully transparent black before the background is drawn at the current screen
        // size.
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        bgbatch.begin();
        bgbatch.draw(backgroundTexture, 0, 0, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        bgbatch.end();
        if (firstTime) {
            spriteBatchP1.begin();
            effectP1.draw(spriteBatchP1, Gdx.graphics.getDeltaTime());
            spriteBatchP1.end();
        }
        flagAutoP1++;
        // The counter keeps rising while the preference is off, so once it is turned on the effect
        // moves on the next frame. For example, the counter reaches 501 and is reset to 0 only
        // after the move.
        if (flagAutoP1 > 500 && ThemePref.get().getWorkspaceParticle()) {


            Random random = new Random();
            int w = Gdx.graphics.getWidth();
            int h = Gdx.graphics.getHeight();

            int y;
            if (w > 0 && h > 0) {
                y = random.nextInt(h);
            } else {
                // Fixed height used when the surface size is not known yet.
                y = 100;
            }
            if (effectP1 != null) {
                // y lies in [0, h); an even y puts the effect at x = -50, just left of the screen,
                // and an odd y puts it at width + 20. For example, with w = 720 and y = 641, x is
                // 740.
                if (y % 2 == 0) {
                    effectP1.setPosition(-50, y);
                } else {
                    effectP1.setPosition(Gdx.graphics.getWidth() + 20, y);
                }

                flagAutoP1 = 0;
            }
        }

        // The trail is parked off-screen on every frame, so between touches its new particles come
        // out where they cannot be seen.
        effectTrail.setPosition(-100, -100);
        spriteBatchTrail.begin();
        effectTrail.draw(spriteBatchTrail, Gdx.graphics.getDeltaTime());
        spriteBatchTrail.end();
    }

    @Override
    public void resize(int arg0, int arg1) {

        if (backgroundTexture != null) {
            backgroundTexture.dispose();
            backgroundTexture = null;
        }
        // Registering here sends touch events to this listener after every resize.
        Gdx.input.setInputProcessor(this);
        // The arguments are not read; the texture keeps the image's own size and render stretches
        // it to the screen.
        backgroundTexture = new Texture(
                WaterRippleAppListener.getFileHandle(context, "data/" + picNamePortrait));
        backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        backgroundTexture.setWrap(TextureWrap.ClampToEdge, TextureWrap.ClampToEdge);

        loadParticleShape();
        setParticleShapeTrail();
        setParticleTintColor();
        setTouchParticleTintColor();
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {

        if (isTouchParticle) {
            // Screen y counts from the top and drawing y from the bottom, so it is flipped; on a
            // 1280-pixel-high screen, a touch at y = 200 becomes 1080.
            effectTrail.setPosition(screenX, Gdx.graphics.getHeight() - screenY);
            spriteBatchTrail.begin();
            effectTrail.draw(spriteBatchTrail, Gdx.graphics.getDeltaTime());
            spriteBatchTrail.end();
        }
        return false;
    }

    int xTouchDown = 0;
    int yTouchDown = 0;

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer's down position is stored.
        if (pointer == 0) {
            xTouchDown = screenX;
            yTouchDown = screenY;
        }
        if (isTouchParticle) {
            effectTrail.setPosition(screenX, Gdx.graphics.getHeight() - screenY);
            spriteBatchTrail.begin();
            effectTrail.draw(spriteBatchTrail, Gdx.graphics.getDeltaTime());
            spriteBatchTrail.end();
        }
        return false;
    }

    @Override
    public boolean touchUp(int arg0, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public void dispose() {
        // Each resource is checked for null because dispose may run before create or resize has
        // built it.
        if (backgroundTexture != null) {
            backgroundTexture.dispose();
        }
        if (bgbatch != null) {
            bgbatch.dispose();
        }
        if (effectP1 != null) {
            effectP1.dispose();
        }

        if (spriteBatchP1 != null) {
            spriteBatchP1.dispose();
        }
        if (effectTrail != null) {
            effectTrail.dispose();
        }
        if (spriteBatchTrail != null) {
            spriteBatchTrail.dispose();
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public boolean keyDown(int arg0) {
        return false;
    }

    @Override
    public boolean keyTyped(char arg0) {
        return false;
    }

    @Override
    public boolean keyUp(int arg0) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    public boolean touchMoved(int arg0, int arg1) {
        return false;
    }

    @Override
    public boolean mouseMoved(int arg0, int arg1) {
        return false;
    }

    void getBgImage() {
        int w = Gdx.graphics.getWidth();
        int h = Gdx.graphics.getHeight();
        // Falls back to 720x1280 when the surface size is still zero; resize ignores the size
        // either way.
        if (w > 0 && h > 0) {
            resize(w, h);
        } else {
            resize(720, 1280);
        }
    }

}
