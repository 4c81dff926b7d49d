package app.ui;

/**
 * Static L.c_2 wrappers built once at class load around NodesPageContent members.
 */
public abstract class HomeScreenLambdas {

    public static final L.c_2 closeButton = new L.c_2(1665818673, false, NodesPageContent.closeButton);

    public static final L.c_2 copyAllButton = new L.c_2(-1312382865, false, NodesPageContent.copyAllButton);
}
