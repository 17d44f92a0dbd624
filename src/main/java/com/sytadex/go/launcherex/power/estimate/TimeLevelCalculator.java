/*
 * Computes a cost over the battery levels above a given percent up to 100, either from fixed rates
 * or by blending recorded per-level history with them.
 */
package com.sytadex.go.launcherex.power.estimate;

import java.util.ArrayList;
import java.util.Map;

public class TimeLevelCalculator {
	public static int getTimeLevelCost(int percent, ArrayList<Map<String, Integer>> mTimeLevelRateArr) {
		int timeLevelCost;
		
		// An out-of-range percent gives 0, and percent 100 gives 0 in every branch because no
		// levels remain.
		if (percent < 0 || percent > 100) {
			timeLevelCost = 0;
		} else if (mTimeLevelRateArr == null || mTimeLevelRateArr.size() == 0) {
			// The rate is chosen once from percent, 115 below 90 and 205 from 90 up; percent 80
			// gives 115 * 20 = 2300.
			if(percent < 90)
			{
				timeLevelCost = 115 * (100 - percent);
				return timeLevelCost;
			}
			else
			{
				timeLevelCost = 205 * (100 - percent);
				return timeLevelCost;
			}
			
		} else {
			int listSize = mTimeLevelRateArr.size();
			int levelSum = 0;
			int historyCost = 0;
			for(int j = percent + 1; j <= 100; j++)
			{
				levelSum = 0;
				for(int i = 0; i <= listSize - 1; i++)
				{
					Map<String, Integer> levelMap;
					levelMap = mTimeLevelRateArr.get(i);
					if(levelMap == null)
					{
						{
							continue;
						}						
					}
					// Each non-null entry must contain time_level_j for every j above percent;
					// skipped null entries still count in the listSize divisor.
					levelSum += levelMap.get("time_level_" + j).intValue();				
				}
				// Integer division truncates each level's average before it is summed.
				historyCost += levelSum/listSize;
			}
			// History gets weight listSize / 10, so 5 entries give 0.5 and split the cost evenly
			// between history and the fixed estimate.
			double smooth = (double)listSize / 10;
			timeLevelCost = (int)((double)historyCost * smooth + (1 - smooth)*(double)((percent<90?115:205) * (100 - percent)));		
			
		}	
		
		return timeLevelCost;
	}
}
