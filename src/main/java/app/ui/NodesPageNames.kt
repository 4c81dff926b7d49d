package app.ui

// The names under which the compiled-level lambda holders (HomeScreenLambdas, MainScreenLambdas,
// DialogLambdas, SettingsScreenLambdas) read the static page contents of PageSections. Java reads
// them as static fields, hence @JvmField.
internal object NodesPageContent {
    // the kernel-log dialog's buttons
    @JvmField val closeButton = PageSections.closeLabel
    @JvmField val copyAllButton = PageSections.copyAllLabel

    // the proxy page
    @JvmField val loginHintCard = PageSections.loginHint
    @JvmField val emptyNodesIcon = PageSections.loginHintItem
    @JvmField val emptyNodesCard = PageSections.emptyPackageHint
    @JvmField val addNodeIcon = PageSections.emptyPackageItem
    @JvmField val myNodesHeader = PageSections.myNodesHeaderItem
    @JvmField val addNodeEmptyState = PageSections.noCustomNodesItem
    @JvmField val usageGuideSection = PageSections.usageNotes
    @JvmField val usageGuideHeader = PageSections.usageNotesItem

    // the plans of the account page
    @JvmField val purchaseHint = PageSections.balanceHint
    @JvmField val planHeader = PageSections.packageHeaderItem

    // the settings page
    @JvmField val settingsSection = PageSections.settingsHeaderItem
    @JvmField val coreInfoSection = PageSections.aboutContent
    @JvmField val iconSpacer = PageSections.aboutItem
}
