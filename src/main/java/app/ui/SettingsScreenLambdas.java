/*
 * Holds three ComposableLambdaImpl wrappers around PageSections settings and about members, each
 * created once at class initialization with its own fixed integer key.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SettingsScreenLambdas {

    public static final ComposableLambda settingsHeaderItem = new ComposableLambdaImpl(201639970, false, PageSections.settingsHeaderItem);

    public static final ComposableLambda aboutContent = new ComposableLambdaImpl(2121136218, false, PageSections.aboutContent);

    public static final ComposableLambda aboutItem = new ComposableLambdaImpl(-220867935, false, PageSections.aboutItem);
}
