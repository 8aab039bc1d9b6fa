/*
 * Holds one reminder's type and on/off state, plus the row id that BaseDao assigns on the first
 * save.
 */
package com.welrolin.periodtracker.db.model;

/**
 * The reminder of one AlarmType and whether it is on.
 */
public final class Alarm
  implements Persistable
{
  private String id;
  private AlarmType type;
  private boolean enabled;
  
  public Alarm(AlarmType type, boolean enabled)
  {
    // The type cannot change after construction; only enabled has a setter.
    this.type = type;
    this.enabled = enabled;
  }
  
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
  
  public final AlarmType getType()
  {
    return this.type;
  }
  
  public final boolean isEnabled()
  {
    return this.enabled;
  }
  
  public final void setEnabled(boolean enabled)
  {
    this.enabled = enabled;
  }
}
