/*
 * Declares custom permission names as string constants for code to reference.
 */
package info.veltavio.inspector.base;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "info.veltavio.works.sanisidro.permission.C2D_MESSAGE";
    public static final String MAPS_RECEIVE = "info.veltavio.base.permission.MAPS_RECEIVE";
  }
}
