package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Dialog wrappers, built the same way as the other lambda holders.
 */
public abstract class DialogLambdas {

    public static final ComposableLambda purchaseHint = new ComposableLambdaImpl(-1373025002, false, NodesPageContent.purchaseHint);

    public static final ComposableLambda planHeader = new ComposableLambdaImpl(-94193462, false, NodesPageContent.planHeader);
}
