/*
 * Holds one period's first and last day and its row id; both ends can be moved after creation.
 */
package com.welrolin.periodtracker.db.model;

import org.joda.time.LocalDate;

/**
 * A period from fromDate to toDate, both days inclusive.
 */
public final class Menstruation
  implements Persistable
{
  private String id;
  private LocalDate fromDate;
  private LocalDate toDate;
  
  /**
   * Example: a period from day 3 to day 7 of a month is five days long, because both ends count.
   */
  public Menstruation(LocalDate fromDate, LocalDate toDate)
  {
    this.fromDate = fromDate;
    this.toDate = toDate;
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
  
  public final LocalDate getFromDate()
  {
    return this.fromDate;
  }
  
  public final void setFromDate(LocalDate fromDate)
  {
    this.fromDate = fromDate;
  }
  
  public final LocalDate getToDate()
  {
    return this.toDate;
  }
  
  public final void setToDate(LocalDate toDate)
  {
    this.toDate = toDate;
  }
}
