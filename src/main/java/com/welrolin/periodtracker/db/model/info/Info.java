/*
 * Holds one day record: its kind, date, subtype, numeric amount with unit, and free-text details.
 * Type and date are fixed at construction, and the other fields have setters. A constructor taking
 * a bit mask puts NONE, zero or empty text in place of the arguments left out.
 */
package com.welrolin.periodtracker.db.model.info;

import com.welrolin.periodtracker.db.model.Persistable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.LocalDate;

/**
 * A record of one day, such as intimacy (type SEX).
 */
public final class Info
  implements Persistable
{
  /**
   * Stays null until BaseDao.save assigns an id.
   */
  private String id;
  private InfoType type;
  private LocalDate date;
  private InfoSubtype subtype;
  /**
   * A double, matching the REAL column of the infos table.
   */
  private double amount;
  private InfoUnit unit;
  private String details;
  
  public Info(InfoType type, LocalDate date, InfoSubtype subtype, double amount, InfoUnit unit, String details)
  {
    this.type = type;
    this.date = date;
    this.subtype = subtype;
    this.amount = amount;
    this.unit = unit;
    this.details = details;
  }
  
  // Default-argument constructor: bits 0x4, 0x8, 0x10 and 0x20 give subtype NONE, amount 0,
  // unit NONE and empty details.
  public Info(InfoType type, LocalDate date, InfoSubtype subtype, double amount, InfoUnit unit, String details, int mask, DefaultConstructorMarker marker)
  {
    // Bits 1 and 2 are never checked, so type and date are always used as passed. Example: mask
    // 0x3C (4+8+0x10+0x20) gives Info(type, date, NONE, 0.0, NONE, "").
    this(type, date, (mask & 4) != 0 ? InfoSubtype.NONE : subtype, (mask & 8) != 0 ? 0.0 : amount,
        (mask & 0x10) != 0 ? InfoUnit.NONE : unit, (mask & 0x20) != 0 ? "" : details);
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
  
  public final InfoType getType()
  {
    return this.type;
  }
  
  public final LocalDate getDate()
  {
    return this.date;
  }
  
  public final InfoSubtype getSubtype()
  {
    return this.subtype;
  }
  
  public final void setSubtype(InfoSubtype subtype)
  {
    this.subtype = subtype;
  }
  
  public final double getAmount()
  {
    return this.amount;
  }
  
  public final void setAmount(double amount)
  {
    this.amount = amount;
  }
  
  public final InfoUnit getUnit()
  {
    return this.unit;
  }
  
  public final void setUnit(InfoUnit unit)
  {
    this.unit = unit;
  }
  
  public final String getDetails()
  {
    return this.details;
  }
  
  public final void setDetails(String details)
  {
    this.details = details;
  }
}
