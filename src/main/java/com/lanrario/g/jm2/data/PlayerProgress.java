/*
 * Player settings and progress kept in public fields: music, sound, vibration and tutorial flags,
 * plus maps of counters, per-level counts, data entries, strings and scores. getCount reads a
 * level's count and returns 0 when the level has no entry.
 */
package com.lanrario.g.jm2.data;

import java.util.HashMap;
import java.util.Map;

import p.sunmes.les.data.Data;
import p.sunmes.les.data.DataMaps;

public final class PlayerProgress extends DataMaps {
	public boolean musicOn, soundOn;
	public boolean vibrateOn;
	public boolean tutorialDone;
	public Map<String, Integer> counters = new HashMap<>();
	public Map<Integer, Integer> levelCounts = new HashMap<>();

	public Map<Integer, Data> dataByKey = new HashMap<Integer,Data>();
	public Map<String, String> strings = new HashMap<String, String>();
	public Map<Integer, Integer> scores = new HashMap<Integer, Integer>();
	

	public int getCount(int levelId){
		Integer v = levelCounts.get(levelId);
		if(null != v)
			return v.intValue();
		return 0;
	}

}
