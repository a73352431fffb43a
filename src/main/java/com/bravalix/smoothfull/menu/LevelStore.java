/*
 * Keeps each level's state, best time and checkpoint split times in three static lists and saves
 * them to a private app file. getInstance creates the singleton once, and its constructor fills
 * the lists with defaults; the lists are static but are created only there, so getInstance must
 * run before any static accessor. markLevelsAvailable, unlockLevelRange and updateLevelState
 * change states and then run refreshStates, which scores states 0, 4 and 5 and can move qualifying
 * levels to state 3; the first two methods also save the file right away. loadFromFile reads in
 * the order saveToFile writes: level count, states, best times, then one split list per level.
 */
package com.bravalix.smoothfull.menu;

import android.content.Context;

import com.bravalix.smoothfull.app.Settings2;
import com.bravalix.smoothfull.ribbon.IntHistory;
import com.bravalix.smoothfull.ribbon.LevelLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class LevelStore {
	private static ArrayList levelStates;
	private static ArrayList bestTimes;
	private static ArrayList splitTimes;
	/**
	 * Sentinel best time stored for levels with no record; built from framesPerSecond so it scales the
	 * same way recorded times do.
	 */
	public static final int noRecord = Settings2.framesPerSecond * 60 * 99 + Settings2.framesPerSecond * 59;

	private static LevelStore instance = null;
	
	public static LevelStore getInstance(){
		if (instance==null){
			instance = new LevelStore();
		}
		return instance;
	}
	private LevelStore(){
		initialize();
	}
	
	public static int getBestTime (int i){
		if (i >= LevelData.getLevelCount())
			return noRecord;
		return ((Integer)bestTimes.get(i)).intValue();
	}
	
	public static void markLevelsAvailable(Context context, int level){
		// Covers the three levels from level to level+2. Ids past the level count read as state 1
		// through getLevelState and are left alone. Only states 2 and 6 become 7, and
		// refreshStates may change them again before the save.
		for (int i = level;i<=level+2;i++){
			if (getInstance().getLevelState(i)==2 || getInstance().getLevelState(i)==6)
				levelStates.set(i,7);
		}
		refreshStates();
		getInstance().saveToFile(context);
	}
	
	public static void unlockLevelRange(Context context, int start, int finish){
		//make levels available
		for (int i = start;i<=finish;i++){
			// finish is inclusive; here states 2 and 6 become 1, which promoteRange may then raise
			// to 3.
			if (getInstance().getLevelState(i)==2 || getInstance().getLevelState(i)==6)
				levelStates.set(i,1);
		}
		refreshStates();
		getInstance().saveToFile(context);
	}
	
	/**
	 * Appends last - begin states: the first two get 3, the third gets 7 and the rest get 1. For
	 * begin 10 and last 15, that gives 3, 3, 7, 1, 1.
	 */
	private static void fillDefaultStates(ArrayList vector, int begin, int last, int group){
		for (int i = begin; i < last; i++) {
			if (i==begin+0)
				vector.add(Integer.valueOf(3));
			else if (i==begin+1)
				vector.add(Integer.valueOf(3));
			else if (i==begin+2)
				vector.add(Integer.valueOf(7));
			else {
				if (i < begin+group)
					vector.add(Integer.valueOf(1));
				else 	
					vector.add(Integer.valueOf(1));
			}
		}
	}

	/**
	 * Allowed transitions are from 3 to any state, from 4 only to 5, and from 0 only to 4 or 5;
	 * every other current state stays as it is. The return value is the result of refreshStates.
	 */
	public static boolean updateLevelState(int i, int state){
		// Move the level up.
		int current = getLevelState(i);
		if (current == 3)
			levelStates.set(i,state);
		if (current == 4 && state == 5)
			levelStates.set(i,state);
		if (current == 0){
			if (state == 5)
				levelStates.set(i,state);
			if (state == 4)
				levelStates.set(i,state);
		}
		return refreshStates();
}
	 
	/**
	 * Once history is non-empty, the split list is replaced by the history's values and the best
	 * time by history.last(), with no comparison against the stored best.
	 */
	public static boolean setRecord(int id, IntHistory history){
		if (id >= LevelData.getLevelCount())
			return false;
		if (history.values.size() != 0){
			ArrayList times = (ArrayList) splitTimes.get(id);
			times.clear();
			
			for (int i = 0; i < history.values.size(); i++) {
				times.add(Integer.valueOf(history.valueAt(i)));	
			}
			bestTimes.set(id, history.last());
			return true;
		}
		return false;
	}
	
	/**
	 * history is cleared before any check, so on a false return it is left empty.
	 */
	public static boolean getRecord(IntHistory history, int id){
		history.clear();
		if (id >= LevelData.getLevelCount())
			return false;
		// Copies each split into history.values in stored order and returns true; an empty split
		// list returns false.
		ArrayList splits = (ArrayList) splitTimes.get(id);
		if (splits.size() == 0)
      		return false;
      	
      		for (int i = 0; i < splits.size(); i++) {
      			history.values.add(Integer.valueOf(((Integer) splits.get(i)).intValue()));
			}	
			return true;
	}
	
	public static int getLevelState(int i){
		if (i >= LevelData.getLevelCount())
			return 1;
		return ((Integer) levelStates.get(i)).intValue();
	}
	
	public static boolean saveToFile(Context context){
    	FileOutputStream fOut = null;
    	DataOutputStream output = null;
    	try {
			fOut = context.openFileOutput("highscores", Context.MODE_PRIVATE);
			
			output = new DataOutputStream (new BufferedOutputStream(fOut));
        }
		catch (FileNotFoundException e) {
        	e.printStackTrace();
        	return false;
        }
        	
		int levelCount = LevelData.getLevelCount();
        
        try {
            // A failed count write is only logged; the lists are still written, and the method can
            // still return true.
            output.writeInt(levelCount);
        } catch (IOException e) {Settings2.log("Integer Write Problems!");e.printStackTrace(); }
        LevelLoader.writeInts(output, levelStates);
        LevelLoader.writeInts(output, bestTimes);
        
        for (int i = 0; i < LevelData.getLevelCount(); i++) {
        	LevelLoader.writeInts(output, (ArrayList) splitTimes.get(i));
        }
        
        try {
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
        return true;
	}
	
	private static void initialize(){
        levelStates = new ArrayList();
        bestTimes = new ArrayList();
		splitTimes = new ArrayList();
        
		int levelCount = LevelData.getLevelCount();

        // Tutorial levels come first, all in state 3, and fillDefaultStates then appends two
        // ranges. List index therefore matches level id only when tutorialCount equals minSize.
        for (int i = 0; i < Settings2.tutorialCount; i++){
        	levelStates.add(Integer.valueOf(3));
        }
        
        fillDefaultStates(levelStates, Settings2.minSize, Settings2.totalSize, Settings2.lineWidth);
        fillDefaultStates(levelStates, Settings2.totalSize, Settings2.shapeCount, Settings2.pointSize);
        
        for (int i = 0; i < levelCount; i++){
        	bestTimes.add(Integer.valueOf(noRecord));	
        }
        
        for (int i = 0; i < levelCount; i++){
			splitTimes.add(new ArrayList());
        }
	}
	
	private static boolean promoteRange(int begin, int last){
		boolean promoted = false;
		// Starts at begin+3, so the range's first triple is skipped, because it has no earlier
		// triple in the range to score.
		for (int i = begin+3; i < last; i++){
			if (((Integer) levelStates.get(i)).intValue() == 2)
				continue;
			if (((Integer) levelStates.get(i)).intValue() == 1){
				int points = 0;
				for (int u=0;u<3;u++){
					// Scores the preceding aligned triple. For i = 10, (10 / 3) * 3 - 3 gives 6,
					// so levels 6, 7 and 8 are scored. States 0, 4 and 5 score 1, 2 and 3.
					int index = ((i / 3)*3)-3+u;
					if (((Integer) levelStates.get(index)).intValue() == 0)
						points += 1;
					if (((Integer) levelStates.get(index)).intValue() == 4)
						points += 2;
					if (((Integer) levelStates.get(index)).intValue() == 5)
						points += 3;
					// The total is checked after each member, so the level is promoted as soon as
					// the running total reaches 4; for example, states 5 and 0 give 3 + 1.
					if (points >= 4) {
						levelStates.set(i,3);
						promoted = true;
					}
				}
			}
		}
		return promoted;
	}

	public static boolean loadFromFile(Context context){
		FileInputStream fIn = null;
    	DataInputStream input = null;
    	try {
			fIn = context.openFileInput("highscores");
			
	     	input = new DataInputStream (new BufferedInputStream(fIn));
        } catch (FileNotFoundException e) {
        	return false;
        }
			ArrayList values = new ArrayList();

			// Loaded lists overwrite entries by index. Each stored list must therefore be no
			// longer than the one in memory, and a shorter one leaves the later entries at their
			// defaults.
			int levelCount = LevelLoader.readInt(input);
				
        	values.clear();
    		LevelLoader.readInts(input, values);
    		
    		int count = values.size();

    		for (int i = 0; i < count; i++) {
    			levelStates.set(i,(Integer) values.get(i));
    		}
    		
    		values.clear();
    		LevelLoader.readInts(input, values);
    		
    		count = values.size();
    		for (int i = 0; i < count; i++) {
    			bestTimes.set(i,(Integer) values.get(i));
    		}
    		
	        // This loop uses the count read from the file, so splitTimes must hold at least that
	        // many lists.
	        for (int i = 0; i < levelCount; i++) {
    	    	values.clear();
        		LevelLoader.readInts(input, values);

    		    ((ArrayList) splitTimes.get(i)).clear();
	        	for (int u = 0; u < values.size(); u++){
	    		    ((ArrayList) splitTimes.get(i)).add((Integer) values.get(u));
	        	}
	        }
        
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		return true;
	}

	private static boolean refreshStates(){
		boolean promoted = false;
		LevelData.getLevelCount();

		// stops at the first check that changed a state
		if (promoteTriple(Settings2.minSize)
				|| promoteTriple(Settings2.totalSize)
				|| promoteRange(Settings2.minSize,Settings2.totalSize)
				|| promoteRange(Settings2.totalSize,Settings2.shapeCount))
			promoted = true;

		// Because the checks short-circuit, a promotion that a later check would make waits for
		// the next call.
		return promoted;
	}

	private static boolean promoteTriple(int groupStart){
		boolean promoted = false;
		int points = 0;
		// Only the first two levels of the group are scored. Both 5 with 3 and 4 with 0 reach 3
		// points and move the third level from 7 to 3, while 0 with 0 gives only 2.
		for (int u=0;u<2;u++){
			if (((Integer) levelStates.get(groupStart+u)).intValue() == 0)
				points += 1;
			if (((Integer) levelStates.get(groupStart+u)).intValue() == 4)
				points += 2;
			if (((Integer) levelStates.get(groupStart+u)).intValue() == 5)
				points += 3;
		}
		
		// only with at least 3 points
		if (points >= 3 && ((Integer) levelStates.get(groupStart+2)).intValue() == 7){
			levelStates.set(groupStart+2,3);
			promoted = true;
		}
		
		return promoted;
	}
}
