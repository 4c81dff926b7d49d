package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Static composable-lambda wrappers built once at class load around NodesPageContent members.
 */
public abstract class HomeScreenLambdas {

    public static final ComposableLambda closeButton = new ComposableLambdaImpl(1665818673, false, NodesPageContent.closeButton);

    public static final ComposableLambda copyAllButton = new ComposableLambdaImpl(-1312382865, false, NodesPageContent.copyAllButton);
}
