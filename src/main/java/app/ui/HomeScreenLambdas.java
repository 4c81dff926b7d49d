package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Static composable-lambda wrappers built once at class load around NodesPageContent members.
 */
public abstract class HomeScreenLambdas {

    public static final ComposableLambda closeLabel = new ComposableLambdaImpl(1665818673, false, PageSections.closeLabel);

    public static final ComposableLambda copyAllLabel = new ComposableLambdaImpl(-1312382865, false, PageSections.copyAllLabel);
}
