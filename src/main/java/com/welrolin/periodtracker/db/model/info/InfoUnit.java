/*
 * Units an Info amount can carry, stored by name in the NOT NULL unit column.
 */
package com.welrolin.periodtracker.db.model.info;

/**
 * NONE is the unit of an Info created without one.
 */
public enum InfoUnit
{
  NONE
}
