package app.ui;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

/**
 * Built once at class load like the other holders.
 */
public abstract class MainScreenLambdas {

    public static final ComposableLambda loginHintCard = new ComposableLambdaImpl(93569857, false, NodesPageContent.loginHintCard);

    public static final ComposableLambda emptyNodesIcon = new ComposableLambdaImpl(-255036427, false, NodesPageContent.emptyNodesIcon);

    public static final ComposableLambda emptyNodesCard = new ComposableLambdaImpl(826465002, false, NodesPageContent.emptyNodesCard);

    public static final ComposableLambda addNodeIcon = new ComposableLambdaImpl(823275166, false, NodesPageContent.addNodeIcon);

    /**
     * This is the only entry that wraps an object from outside NodesPageContent.
     */
    public static final ComposableLambda selfImportPreview = new ComposableLambdaImpl(-1763010347, false, SelfImportPreviewKt.getSelfImportPreview());

    public static final ComposableLambda myNodesHeader = new ComposableLambdaImpl(-1031115564, false, NodesPageContent.myNodesHeader);

    public static final ComposableLambda addNodeEmptyState = new ComposableLambdaImpl(-729383060, false, NodesPageContent.addNodeEmptyState);

    public static final ComposableLambda usageGuideSection = new ComposableLambdaImpl(-2089736497, false, NodesPageContent.usageGuideSection);

    public static final ComposableLambda usageGuideHeader = new ComposableLambdaImpl(1858660054, false, NodesPageContent.usageGuideHeader);
}
