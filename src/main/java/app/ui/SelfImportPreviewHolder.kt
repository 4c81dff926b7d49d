@file:JvmName("SelfImportPreview")

package app.ui

/** The "自己导入" label as MainScreenLambdas reads it from Java: SelfImportPreview.INSTANCE. */
@JvmField
internal val INSTANCE = SelfImportPreview
