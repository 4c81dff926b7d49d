/*
 * Builds one value with w_2.a(0) when the class loads; zeroFlowRef holds the very same object as
 * zeroFlow.
 */
package app.tasks;

import K1.J_2;
import K1.w_2;

public abstract class DefaultFlows {
    public static final J_2 zeroFlow = w_2.a(0);
    public static final J_2 zeroFlowRef = DefaultFlows.zeroFlow;
}
