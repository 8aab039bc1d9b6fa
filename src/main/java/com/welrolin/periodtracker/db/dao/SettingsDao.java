/*
 * Stores key/value settings in the settings table, one row per key, and builds the
 * optional-feature switches on top of them. putValue reads the current row with findByKey, then
 * saves or deletes it. getSetting and update go through that same pair, using keys made by
 * featureKey. The table name and columns are read once in the constructor and returned from
 * fields.
 */
package com.welrolin.periodtracker.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.welrolin.periodtracker.db.model.CycleEvent;
import com.welrolin.periodtracker.db.model.FeatureItem;
import com.welrolin.periodtracker.db.model.Persistable;
import com.welrolin.periodtracker.db.model.Setting;
import com.welrolin.periodtracker.db.table.SettingTable;

import java.util.ArrayList;
import java.util.List;

public final class SettingsDao
  extends BaseDao
{
  private String[] columns;
  private String tableName;
  
  public SettingsDao()
  {
    // Cached at construction, so getTableName and getColumns return these same values on every
    // call.
    this.tableName = SettingTable.SettingColumns.getTableName();
    this.columns = SettingTable.SettingColumns.getColumns();
  }
  
  @Override
  public ContentValues buildContentValues(Persistable record)
  {
    return toContentValues((Setting)record);
  }
  
  @Override
  public Persistable readRecord(Cursor cursor)
  {
    return readSetting(cursor);
  }
  
  @Override
  public String[] getColumns()
  {
    return this.columns;
  }
  
  @Override
  public String getTableName()
  {
    return this.tableName;
  }
  
  /**
   * Returns the setting stored under key, or whatever readFirst yields when no row matches.
   */
  public final Setting findByKey(String key)
  {
    String selection = SettingTable.SettingColumns.getColumnKey() + " is '" + key + "'";
    // 48 sets bits 0x10 and 0x20 of the mask, so query$default passes null for orderBy and limit,
    // and readFirst returns the first matching row.
    return (Setting)readFirst(BaseDao.query$default(this, getTableName(), getColumns(), selection, null, null, null, 48, null));
  }
  
  // A null value removes the stored setting
  public final void putValue(String key, String value)
  {
    // An existing setting is updated in place and keeps its id. A new Setting is created only when
    // the key has no row yet.
    Setting setting = findByKey(key);
    // id stays null when the key has no row, so in the null-value branch there is nothing to
    // delete.
    String id;
    if (setting != null) {
      id = setting.getId();
    } else {
      id = null;
    }
    // Example: putValue(k, "x") with no row creates a Setting and save gives it a new UUID; a
    // later putValue(k, null) deletes that row by its id.
    if (value != null) {
      if (setting == null) {
        setting = new Setting();
        setting.setKey(key);
      }
      setting.setValue(value);
      save(setting);
    } else if (id != null) {
      deleteById(id);
    }
  }
  
  /**
   * Each feature is one Setting row keyed by featureKey, its value "true" or "false". A feature
   * with no row yet counts as enabled, as Initializer stores them.
   */
  public final FeatureItem getSetting(CycleEvent cycleEvent)
  {
    Setting setting = findByKey(featureKey(cycleEvent));
    // parseBoolean is true only for "true" in any letter case, so any other stored value, null
    // included, turns the feature off.
    boolean enabled = setting == null || Boolean.parseBoolean(setting.getValue());
    return new FeatureItem(cycleEvent, enabled);
  }
  
  // One item per CycleEvent, in declaration order
  public final List<FeatureItem> getFeatures()
  {
    List<FeatureItem> features = new ArrayList<>();
    for (CycleEvent cycleEvent : CycleEvent.values()) {
      features.add(getSetting(cycleEvent));
    }
    return features;
  }
  
  public final void update(FeatureItem featureItem)
  {
    // Stores "true" or "false", which getSetting reads back with parseBoolean.
    putValue(featureKey(featureItem.getCycleEvent()), String.valueOf(featureItem.isEnabled()));
  }
  
  // The setting key under which a feature's state is stored
  public static String featureKey(CycleEvent cycleEvent)
  {
    // Example: INTIMACY is stored under feature_INTIMACY, so renaming a constant leaves its old
    // row unread.
    return "feature_" + cycleEvent.name();
  }
  
  /**
   * Reads back the same three columns that toContentValues writes.
   */
  public Setting readSetting(Cursor paramCursor)
  {
    Setting localSetting = new Setting();
    // Columns are found by name, so the order of getColumns does not matter; getColumnIndexOrThrow
    // throws if the cursor lacks one.
    localSetting.setId(paramCursor.getString(paramCursor.getColumnIndexOrThrow(BaseDao.IdColumn.getColumnId())));
    String key = paramCursor.getString(paramCursor.getColumnIndexOrThrow(SettingTable.SettingColumns.getColumnKey()));
    localSetting.setKey(key);
    String value = paramCursor.getString(paramCursor.getColumnIndexOrThrow(SettingTable.SettingColumns.getColumnValue()));
    localSetting.setValue(value);
    return localSetting;
  }
  
  protected ContentValues toContentValues(Setting paramSetting)
  {
    ContentValues localContentValues = new ContentValues();
    // save assigns the id before this runs, so the primary key column always receives a value on
    // save.
    localContentValues.put(BaseDao.IdColumn.getColumnId(), paramSetting.getId());
    localContentValues.put(SettingTable.SettingColumns.getColumnKey(), paramSetting.getKey());
    localContentValues.put(SettingTable.SettingColumns.getColumnValue(), paramSetting.getValue());
    return localContentValues;
  }
}
