package app.ui;

/**
 * Dialog wrappers, built the same way as the other lambda holders.
 */
public abstract class DialogLambdas {

    public static final L.c_2 purchaseHint = new L.c_2(-1373025002, false, NodesPageContent.purchaseHint);

    public static final L.c_2 planHeader = new L.c_2(-94193462, false, NodesPageContent.planHeader);
}
