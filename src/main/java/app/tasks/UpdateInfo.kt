package app.tasks

// Available update, plus the version code of the installed app.
data class UpdateInfo(
    val versionCode: Int = 0,
    val versionName: String = "",
    val changelog: String = "",
    val force: Boolean = false,
    val url: String = "",
    val size: Long = 0,
    val sha256: String = "",
    // Version code of the installed app; 0 when unknown.
    val installedCode: Long = 0
) {
    /**
     * The remote version is newer than the installed one (taken as 51 when unknown)
     * and a download URL is given.
     */
    val isUpdateAvailable: Boolean
        get() = versionCode > (if (installedCode <= 0) 51L else installedCode) && url.isNotEmpty()

    /**
     * withInstalledCode keeps every remote field. With installed 0, isUpdateAvailable compares
     * against 51, so versionCode 52 with a URL counts as an update.
     */
    companion object {
        /**
         * Copy of [base] carrying the installed version code.
         */
        fun withInstalledCode(base: UpdateInfo, installed: Long): UpdateInfo =
            base.copy(installedCode = installed)
    }
}
