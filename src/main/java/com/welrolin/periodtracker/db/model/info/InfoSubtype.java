/*
 * Narrows an Info's type and is stored by name; the subtype column is NOT NULL, so NONE stands
 * where there is nothing more to say.
 */
package com.welrolin.periodtracker.db.model.info;

/**
 * NONE is the subtype of an Info created without one.
 */
public enum InfoSubtype
{
  NONE,
  PROTECTED_SEX
}
