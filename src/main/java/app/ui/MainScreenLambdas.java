package app.ui;

/**
 * Built once at class load like the other holders.
 */
public abstract class MainScreenLambdas {

    public static final L.c_2 loginHintCard = new L.c_2(93569857, false, NodesPageContent.loginHintCard);

    public static final L.c_2 emptyNodesIcon = new L.c_2(-255036427, false, NodesPageContent.emptyNodesIcon);

    public static final L.c_2 emptyNodesCard = new L.c_2(826465002, false, NodesPageContent.emptyNodesCard);

    public static final L.c_2 addNodeIcon = new L.c_2(823275166, false, NodesPageContent.addNodeIcon);

    /**
     * This is the only entry that wraps an object from outside NodesPageContent.
     */
    public static final L.c_2 selfImportPreview = new L.c_2(-1763010347, false, SelfImportPreviewKt.getSelfImportPreview());

    public static final L.c_2 myNodesHeader = new L.c_2(-1031115564, false, NodesPageContent.myNodesHeader);

    public static final L.c_2 addNodeEmptyState = new L.c_2(-729383060, false, NodesPageContent.addNodeEmptyState);

    public static final L.c_2 usageGuideSection = new L.c_2(-2089736497, false, NodesPageContent.usageGuideSection);

    public static final L.c_2 usageGuideHeader = new L.c_2(1858660054, false, NodesPageContent.usageGuideHeader);
}
