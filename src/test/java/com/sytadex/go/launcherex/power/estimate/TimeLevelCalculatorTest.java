package com.sytadex.go.launcherex.power.estimate;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimeLevelCalculatorTest {

	@Test
	public void withoutHistoryCostsPerPointBelowAndAboveNinety() {
		assertEquals(2300, TimeLevelCalculator.getTimeLevelCost(80, null));
		assertEquals(1025, TimeLevelCalculator.getTimeLevelCost(95, new ArrayList<Map<String, Integer>>()));
		assertEquals(0, TimeLevelCalculator.getTimeLevelCost(100, null));
	}

	@Test
	public void outOfRangePercentCostsNothing() {
		assertEquals(0, TimeLevelCalculator.getTimeLevelCost(-1, null));
		assertEquals(0, TimeLevelCalculator.getTimeLevelCost(101, null));
	}

	@Test
	public void historyIsBlendedWithTheDefaultBySampleCount() {
		ArrayList<Map<String, Integer>> history = new ArrayList<Map<String, Integer>>();
		for (int i = 0; i < 5; i++) {
			Map<String, Integer> levels = new HashMap<String, Integer>();
			for (int level = 1; level <= 100; level++) {
				levels.put("time_level_" + level, 100);
			}
			history.add(levels);
		}
		// 5 samples: half of 20 levels x 100 from history, half of 115 x 20 by default.
		assertEquals(2150, TimeLevelCalculator.getTimeLevelCost(80, history));
	}
}
