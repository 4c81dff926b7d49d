package app.ui;

/**
 * Settings wrappers, each built at class load from a NodesPageContent member.
 */
public abstract class SettingsScreenLambdas {

    public static final L.c_2 settingsSection = new L.c_2(201639970, false, NodesPageContent.settingsSection);

    public static final L.c_2 coreInfoSection = new L.c_2(2121136218, false, NodesPageContent.coreInfoSection);

    public static final L.c_2 iconSpacer = new L.c_2(-220867935, false, NodesPageContent.iconSpacer);
}
