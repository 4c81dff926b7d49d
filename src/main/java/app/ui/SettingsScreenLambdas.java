package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Settings wrappers, each built at class load from a NodesPageContent member.
 */
public abstract class SettingsScreenLambdas {

    public static final ComposableLambda settingsSection = new ComposableLambdaImpl(201639970, false, NodesPageContent.settingsSection);

    public static final ComposableLambda coreInfoSection = new ComposableLambdaImpl(2121136218, false, NodesPageContent.coreInfoSection);

    public static final ComposableLambda iconSpacer = new ComposableLambdaImpl(-220867935, false, NodesPageContent.iconSpacer);
}
