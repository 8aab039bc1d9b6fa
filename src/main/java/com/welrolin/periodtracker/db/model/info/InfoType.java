/*
 * Each constant names a kind of Info, and its name is what the type column holds.
 */
package com.welrolin.periodtracker.db.model.info;

/**
 * Stored by name(); InfoDao also builds SQL from toString, which is the name.
 */
public enum InfoType
{
  SEX
}
