/*
 * Runs the particle renderer for over 500 frames under the headless backend, after applying a pack
 * through the plugin screen, then reads its private effects by reflection. Reads and the touch
 * happen on the app's own loop thread via postRunnable, and a latch carries the result back to the
 * test thread.
 */
package com.garnolia.launcher.miui.launcher.theme.gdx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.garnolia.launcher.miui.launcher.theme.activities.PluginLoadingActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import gdxstub.HeadlessGL20;

/** The renderer under libGDX's headless backend (no screen: width and height 0) with the stand-in GL. */
@RunWith(RobolectricTestRunner.class)
public class LibGdxParticleRendererTest {

	/**
	 * Reads a private ParticleEffect field by name and returns its first emitter; renaming the
	 * field breaks this.
	 */
	private static ParticleEmitter emitter(LibGdxParticleRenderer renderer, String field) throws Exception {
		Field f = LibGdxParticleRenderer.class.getDeclaredField(field);
		f.setAccessible(true);
		return ((ParticleEffect) f.get(renderer)).getEmitters().first();
	}

	@Test
	public void drawsCopiedPackMovesEffectAndFollowsTouches() throws Exception {
		PluginLoadingActivityTest.apply(PluginLoadingActivityTest.ACTION + "LWP_CHANGE",
				PluginLoadingActivityTest.installPack());
		final LibGdxParticleRenderer renderer = new LibGdxParticleRenderer(RuntimeEnvironment.getApplication());
		// The GL is set before the application starts, so the renderer's first frame has one.
		Gdx.gl = Gdx.gl20 = HeadlessGL20.create();
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// Zero lets frames follow one another without a pause, so the frame count below is reached
		// quickly.
		config.updatesPerSecond = 0;
		HeadlessApplication app = new HeadlessApplication(renderer, config);
		try {
			// Polls every 50 ms for up to 600 tries, about 30 seconds, until the frame id reaches
			// 502.
			for (int i = 0; i < 600 && Gdx.graphics.getFrameId() < 502; i++) {
				Thread.sleep(50);
			}
			assertTrue(Gdx.graphics.getFrameId() >= 502);
			final float[] at = new float[4];
			final CountDownLatch done = new CountDownLatch(1);
			// Runs on the loop thread between frames, so the positions and the drag are not mixed
			// with a render in progress.
			app.postRunnable(() -> {
				try {
					at[0] = emitter(renderer, "effectP1").getX();
					at[1] = emitter(renderer, "effectP1").getY();
					// A drag to (30, 40) reads back as trail x 30, y -40.
					renderer.touchDragged(30, 40, 0);
					at[2] = emitter(renderer, "effectTrail").getX();
					at[3] = emitter(renderer, "effectTrail").getY();
				} catch (Exception e) {
					// A failure here skips countDown, so the await below times out after 10
					// seconds and fails.
					throw new RuntimeException(e);
				}
				done.countDown();
			});
			assertTrue(done.await(10, TimeUnit.SECONDS));
			assertEquals("star", emitter(renderer, "effectP1").getName());
			// Past 500 frames it moved to the left edge at y 100 (no surface size); the trail went to the touch.
			assertEquals(-50f, at[0], 0f);
			assertEquals(100f, at[1], 0f);
			assertEquals(30f, at[2], 0f);
			assertEquals(-40f, at[3], 0f);
		} finally {
			app.exit();
		}
	}
}
