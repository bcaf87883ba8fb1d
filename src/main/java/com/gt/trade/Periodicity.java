/*
 * Lists chart periods as a group, a multiplier and a numeric code, and converts between codes and
 * constants. Group 1 counts minutes and group 2 hours; groups 3 to 5 have fixed lengths of one
 * day, one week and 30 days.
 */
package com.gt.trade;

public enum Periodicity
{
  M01(1, 1, 35), M05(1, 5, 1), M15(1, 15, 2), M30(1, 30, 3), H01(2, 1, 4), 
  H02(2, 2, 37), H04(2, 4, 38), D01(3, 0, 5), W01(4, 0, 6), MON01(5, 0, 7);

  /**
   * Lists each constant's code in VALUES order; indexOf and fromCode agree only while both arrays
   * follow the constants.
   */
  public static final int[] codes = { 35, 1, 2, 3, 4, 37, 38, 5, 6, 7 };
  public static final Periodicity[] VALUES = { M01, M05, M15, M30, H01, H02, 
      H04, D01, W01, MON01 };

  private byte multiplier;

  private byte group;

  private int code;

  private long durationMillis;

  /**
   * Returns the position of the constant's code in codes, or -1.
   */
  public static int indexOf(Periodicity periodicity)
  {
    int code = periodicity.getCode();
    for (int k = 0; k < codes.length; k++) {
      if (code == codes[k]) return k;
    }

    return -1;

  }

  private Periodicity(int group, int multiplier, int code)
  {
    this.group = (byte)group;
    this.multiplier = (byte)multiplier;
    this.code = code;
    // E.g. M05 gives 5 × 60000 = 300000 ms and H04 gives 4 × 3600000 = 14400000 ms; group 5 falls
    // out of the switch to the 30-day value, and unknown groups get 0.
    switch (group)
    {
    default:
      this.durationMillis = 0L;
      return;
    case 1:
      this.durationMillis = (this.multiplier * 60000L);
      return;
    case 2:
      this.durationMillis = (this.multiplier * 3600000L);
      return;
    case 3:
      this.durationMillis = 86400000L;
      return;
    case 4:
      this.durationMillis = 604800000L;
      return;
    case 5:
    }
    this.durationMillis = 2592000000L;
  }

  /**
   * Linear scan that returns null for an unknown code.
   */
  public static Periodicity fromCode(int code)
  {
    for (int i = 0; i < VALUES.length; i++) {
      Periodicity periodicity = VALUES[i];
      if (periodicity.code == code) {
        return periodicity;
      }
    }
    return null;
  }

  public static Periodicity getDefault()
  {
    return M05;
  }

  public byte getGroup()
  {
    return this.group;
  }

  public byte getMultiplier()
  {
    return this.multiplier;
  }

  public int getCode()
  {
    return this.code;
  }
}
