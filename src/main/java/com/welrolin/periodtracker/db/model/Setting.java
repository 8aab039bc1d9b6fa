/*
 * Holds one settings row; SettingsDao reads and writes its id, key and value columns.
 */
package com.welrolin.periodtracker.db.model;

/**
 * One key/value row of the settings table.
 */
public final class Setting
  implements Persistable
{
  /**
   * All three fields start null; putValue sets key and value before save assigns the id.
   */
  private String id;
  private String key;
  private String value;
  
  @Override
  public String getId()
  {
    return this.id;
  }
  
  @Override
  public void setId(String id)
  {
    this.id = id;
  }
  
  public final String getKey()
  {
    return this.key;
  }
  
  public final void setKey(String key)
  {
    this.key = key;
  }
  
  public final String getValue()
  {
    return this.value;
  }
  
  public final void setValue(String value)
  {
    this.value = value;
  }
}
