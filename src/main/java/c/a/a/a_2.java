/*
 * Holds the CircleImageView attribute array together with the index of each attribute within it:
 * border color at 0, overlay at 1, border width at 2 and background color at 3.
 */
package c.a.a;

public final class a_2 {
  public static final int CircleImageView_civ_border_color = 0;
  public static final int CircleImageView_civ_border_overlay = 1;
  public static final int CircleImageView_civ_border_width = 2;
  public static final int CircleImageView_civ_circle_background_color = 3;
  public static final int[] CircleImageView = new int[] {
    2130903230,
    2130903231,
    2130903232,
    2130903233
  };
}
