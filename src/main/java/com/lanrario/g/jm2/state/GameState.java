/*
 * Holds game-wide values in public static fields that any code reads and writes directly. There is
 * no reset method, so each value persists until some caller overwrites it.
 */
package com.lanrario.g.jm2.state;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.lanrario.g.jm2.data.types.ItemType;
import com.lanrario.g.jm2.data.types.LevelTargetType;

import p.sunmes.les.data.Data;

public final class GameState {
  public static int levelId;
  
  public static OrthographicCamera camera;
  
  public static boolean paused;
  
  /**
   * Unlike the other flags, this one starts out true.
   */
  public static boolean homeAdPending = true;
  
  /**
   * Starts off, and only GameLayer.init assigns it.
   */
  public static boolean soundEnabled;
  
  public static String playerName;
  
  public static Data scoreData = new Data(0.0F);
  
  public static int lives;
  
  /**
   * Sized once at class load to the number of LevelTargetType constants.
   */
  public static int[] targetCounts = new int[LevelTargetType.values().length];
  
  public static ItemType itemType;
  
  public static Data extraLifeData = new Data(0.0F);
  
  public static int totalScore;
  
  public static boolean doubleScoreActive;
}
