/*
 * Lists the reminder kinds. AlarmRepository writes each one by name into a UNIQUE column, so each
 * kind has at most one row.
 */
package com.welrolin.periodtracker.db.model;

/**
 * Stored by name(), so renaming a constant makes its row unreadable.
 */
public enum AlarmType
{
  PERIOD,
  PERIOD_DELAY,
  FERTILITY,
  OVULATION
}
