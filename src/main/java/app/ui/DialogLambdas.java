/*
 * Holds two ComposableLambdaImpl wrappers around PageSections members, each built once at class
 * load with a fixed key.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class DialogLambdas {

    public static final ComposableLambda balanceHint = new ComposableLambdaImpl(-1373025002, false, PageSections.balanceHint);

    public static final ComposableLambda packageHeaderItem = new ComposableLambdaImpl(-94193462, false, PageSections.packageHeaderItem);
}
