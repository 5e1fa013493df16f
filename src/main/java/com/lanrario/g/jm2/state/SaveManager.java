/*
 * Lazily loads player progress from a JSON file in local storage and writes the whole state back
 * on save. getProgress loads on first use. getItemData and getDefaultData read dataByKey, creating
 * and storing an empty Data for an unknown id, so the next save writes it too. Short JSON keys map
 * to PlayerProgress fields, and load and save must use the same keys.
 */
package com.lanrario.g.jm2.state;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.lanrario.g.jm2.data.PlayerProgress;
import com.lanrario.g.jm2.data.types.ItemType;

import p.sunmes.les.data.Data;

public final class SaveManager {
  private static SaveManager instance;
  
  private PlayerProgress progress;
  
  private static SaveManager getInstance() {
    if (instance == null)
      instance = new SaveManager(); 
    return instance;
  }
  
  public static PlayerProgress getProgress() {
    SaveManager saveManager = getInstance();
    // The cached progress is returned; load runs only while progress is still null.
    if (saveManager.progress != null)
      return saveManager.progress; 
    saveManager.load();
    return saveManager.progress;
  }
  
  public static Data getItemData(ItemType itemType) {
    // Requires getProgress to have run first, because getDataById dereferences progress without
    // loading it.
    return getInstance().getDataById(itemType.getItemId());
  }
  
  public static Data getDefaultData() {
    return getInstance().getDataById(1);
  }
  
  private static String getSavePath() {
    // Both load and save resolve the same absolute path under the local storage root.
    return String.format("%s/%s", Gdx.files.getLocalStoragePath(), "/save.js.dat");
  }
  
  private void load() {
    if (this.progress == null)
      this.progress = new PlayerProgress(); 
    FileHandle fileHandle = Gdx.files.absolute(getSavePath());
    // With no save file, the fresh default PlayerProgress stays in place.
    if (!fileHandle.exists())
      return; 
    String str = fileHandle.readString("UTF-8");
    JsonReader jsonReader = new JsonReader();
    JsonValue jsonValue = null;
    try {
      jsonValue = jsonReader.parse(str);
    } catch (Exception exception) {
      exception.printStackTrace();
    } 
    PlayerProgress playerProgress = this.progress;
    if (jsonValue != null) {
      JsonValue countersJson = jsonValue.getChild("achieves");
      JsonValue scoresJson = jsonValue.getChild("il");
      JsonValue dataJson = jsonValue.getChild("is");
      JsonValue levelCountsJson = jsonValue.getChild("lr");
      JsonValue stringsJson = jsonValue.getChild("rds");
      // putAll merges the stored entries into the existing maps instead of replacing them.
      playerProgress.counters.putAll(PlayerProgress.toStringIntMap(countersJson));
      playerProgress.scores.putAll(PlayerProgress.toIntMap(scoresJson));
      playerProgress.dataByKey.putAll(PlayerProgress.toDataMap(dataJson));
      playerProgress.levelCounts.putAll(PlayerProgress.toIntMap(levelCountsJson));
      playerProgress.strings.putAll(PlayerProgress.toStringMap(stringsJson));
      // These four keys must exist in any file that parses, because getBoolean(name) throws when
      // the child is missing.
      playerProgress.musicOn = jsonValue.getBoolean("isr");
      playerProgress.soundOn = jsonValue.getBoolean("iss");
      playerProgress.vibrateOn = jsonValue.getBoolean("ism");
      playerProgress.tutorialDone = jsonValue.getBoolean("isna");
    } 
  }
  
  private Data getDataById(int itemId) {
    // Creates an entry on a miss, so callers always get a non-null Data that is saved with the
    // rest.
    Data data = progress.dataByKey.get(itemId);
    if (data == null) {
      data = new Data();
      progress.dataByKey.put(itemId, data);
    } 
    return data;
  }
  
  public static void save() {
    // Requires progress to be loaded already, because it reads the field directly rather than
    // through getProgress.
    PlayerProgress playerProgress = getInstance().progress;
    JsonValue jsonValue = new JsonValue(JsonValue.ValueType.object);
    jsonValue.addChild("achieves", PlayerProgress.toJsonValue(playerProgress.counters));
    jsonValue.addChild("il", PlayerProgress.toJsonValue(playerProgress.scores));
    jsonValue.addChild("is", PlayerProgress.toJsonValue(playerProgress.dataByKey));
    jsonValue.addChild("lr", PlayerProgress.toJsonValue(playerProgress.levelCounts));
    jsonValue.addChild("rds", PlayerProgress.toJsonValue(playerProgress.strings));
    jsonValue.addChild("isr", new JsonValue(playerProgress.musicOn));
    jsonValue.addChild("iss", new JsonValue(playerProgress.soundOn));
    jsonValue.addChild("ism", new JsonValue(playerProgress.vibrateOn));
    jsonValue.addChild("isna", new JsonValue(playerProgress.tutorialDone));
    String str = jsonValue.toJson(JsonWriter.OutputType.json);
    FileHandle fileHandle = Gdx.files.absolute(getSavePath());
    // Passing false overwrites the file instead of appending to it.
    fileHandle.writeString(str, false, "UTF-8");
  }
}
