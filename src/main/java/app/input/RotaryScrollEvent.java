/*
 * Immutable value for one rotary scroll reading: the vertical and horizontal scroll amounts, the
 * event's uptime in milliseconds and the source device id. Equality, hashing and the string form
 * each cover all four fields in the same order, so two events are interchangeable exactly when
 * every field matches.
 */
package app.input;

public final class RotaryScrollEvent {
  public final float verticalScrollPixels;
  public final float horizontalScrollPixels;
  public final long uptimeMillis;
  public final int deviceId;

  /**
   * The argument order puts deviceId before uptimeMillis, which is the reverse of the field order,
   * so positional callers must follow the parameter list.
   */
  public RotaryScrollEvent(float vScroll, float hScroll, int deviceId, long uptimeMillis) {
    this.verticalScrollPixels = vScroll;
    this.horizontalScrollPixels = hScroll;
    this.uptimeMillis = uptimeMillis;
    this.deviceId = deviceId;
  }

  @Override
  public final boolean equals(Object obj) {
    // The instanceof check also returns false for null, so no null check is needed before the
    // cast.
    if (!(obj instanceof RotaryScrollEvent)) return false;
    RotaryScrollEvent other = (RotaryScrollEvent) obj;
    return other.verticalScrollPixels == verticalScrollPixels &&
            other.horizontalScrollPixels == horizontalScrollPixels &&
            other.uptimeMillis == uptimeMillis &&
            other.deviceId == deviceId;
  }

  @Override
  public final int hashCode() {
    // Folds the same four fields that equals compares, multiplying by 31 between steps, so events
    // that are equal under equals hash alike.
    int result = Float.hashCode(verticalScrollPixels);
    result = 31 * result + Float.hashCode(horizontalScrollPixels);
    result = 31 * result + Long.hashCode(uptimeMillis);
    result = 31 * result + Integer.hashCode(deviceId);
    return result;
  }

  @Override
  public final String toString() {
    return "RotaryScrollEvent(verticalScrollPixels=" + verticalScrollPixels + ","
            + "horizontalScrollPixels=" + horizontalScrollPixels + ","
            + "uptimeMillis=" + uptimeMillis + ","
            + "deviceId=" + deviceId + ")";
  }
}
