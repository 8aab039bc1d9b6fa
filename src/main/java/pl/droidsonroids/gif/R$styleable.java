/*
 * Holds fixed integer constants as static fields of a final class.
 */
package pl.droidsonroids.gif;

public final class R$styleable {
   /**
    * Equals 0, the only valid index into one-element array a.
    */
   public static final int b = 0;
   public static final int[] a = new int[]{2130969081};
}
