/*
 * Lets BaseDao read and assign the row id of any record type; whether the id is null decides
 * between a new id and replacing an existing row.
 */
package com.welrolin.periodtracker.db.model;

/**
 * A stored record. The id is null until the record is first saved; BaseDao.save then gives it one.
 */
public interface Persistable
{
  String getId();
  
  void setId(String id);
}
