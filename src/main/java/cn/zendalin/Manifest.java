/*
 * Holds the custom permission name string as a constant for the app.
 */
package cn.zendalin;

public final class Manifest {
  public static final class permission {
    public static final String car273 = "getui.permission.GetuiService.cn.car273";
  }
}
