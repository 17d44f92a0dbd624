package com.sytadex.go.launcherex.power.estimate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** With no device match the profile is 1800 mAh (ratio 1) with every feature off. */
@RunWith(RobolectricTestRunner.class)
public class PowerEstimatorTest {

	private static int estimate(int level, int wifi, int brightness, double screen, ArrayList<Map<String, Double>> samples) {
		return PowerEstimator.estimateDuration(null, level, 100, wifi, 0, 0, 0, 0, brightness, screen, 0, samples);
	}

	@Test
	public void baseDrainAndFeatureCostsSetTheMinutes() {
		assertEquals(0, estimate(0, 1, 0, 0, null));
		assertEquals(6173, estimate(100, 0, 0, 0, null));
		// Wi-Fi on adds 0.008 per minute.
		assertEquals(4133, estimate(100, 1, 0, 0, null));
		// Brightness -2 counts as 125: 0.00096 * 3.25.
		assertEquals(5176, estimate(100, 0, -2, 1, null));
	}

	@Test
	public void samplesTakeWeightBySquaredCount() {
		ArrayList<Map<String, Double>> samples = new ArrayList<Map<String, Double>>();
		for (int i = 0; i < 10; i++) {
			Map<String, Double> sample = new HashMap<String, Double>();
			for (String key : new String[] { "comm_mode", "wifi", "gprs", "brightness", "bluetooth", "autosync", "gps" }) {
				sample.put(key, 0.0);
			}
			sample.put("wifi", 0.018);
			samples.add(sample);
		}
		// 10 samples weigh 0.2: 0.8 * 0.008 + 0.2 * 0.018 = 0.01 for Wi-Fi.
		assertEquals(3817, estimate(100, 1, 0, 0, samples));
		// From 23 samples on, they alone count: 0.018 for Wi-Fi.
		while (samples.size() < 23) {
			samples.add(samples.get(0));
		}
		assertEquals(2924, estimate(100, 1, 0, 0, samples));
	}
}
