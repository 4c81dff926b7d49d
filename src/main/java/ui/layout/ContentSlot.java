/*
 * Plain mutable holder for one slot's key, content, composition, two flags and slotInfo, with no
 * behavior.
 */
package ui.layout;

import D.f0_2;

public final class ContentSlot {
    public Object key;
    public y1.e_2 content;
    public D.y_2 composition;
    public boolean isActive;
    public boolean isDeactivated;
    public f0_2 slotInfo;
}
