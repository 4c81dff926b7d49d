/*
 * Holds static ComposableLambdaImpl wrappers, each created once when the class initializes and
 * shared by every caller after that. Every wrapper gets its own fixed integer key and false as its
 * second constructor argument. Because the wrapped objects are read during class initialization, a
 * wrapped value, including the one from SelfImportPreviewKt.getSelfImportPreview(), is whatever it
 * was at that moment.
 */
package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class MainScreenLambdas {

    public static final ComposableLambda loginHint = new ComposableLambdaImpl(93569857, false, PageSections.loginHint);

    public static final ComposableLambda loginHintItem = new ComposableLambdaImpl(-255036427, false, PageSections.loginHintItem);

    public static final ComposableLambda emptyPackageHint = new ComposableLambdaImpl(826465002, false, PageSections.emptyPackageHint);

    public static final ComposableLambda emptyPackageItem = new ComposableLambdaImpl(823275166, false, PageSections.emptyPackageItem);

    /**
     * This is the only entry that wraps an object from outside PageSections.
     */
    public static final ComposableLambda selfImportPreview = new ComposableLambdaImpl(-1763010347, false, SelfImportPreviewKt.getSelfImportPreview());

    public static final ComposableLambda myNodesHeaderItem = new ComposableLambdaImpl(-1031115564, false, PageSections.myNodesHeaderItem);

    public static final ComposableLambda noCustomNodesItem = new ComposableLambdaImpl(-729383060, false, PageSections.noCustomNodesItem);

    public static final ComposableLambda usageNotes = new ComposableLambdaImpl(-2089736497, false, PageSections.usageNotes);

    public static final ComposableLambda usageNotesItem = new ComposableLambdaImpl(1858660054, false, PageSections.usageNotesItem);
}
