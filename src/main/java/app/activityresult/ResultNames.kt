package app.activityresult

import androidx.activity.result.ActivityResult

// The activity result by its minified name (VpnResultHandler).
typealias b_2 = ActivityResult

val ActivityResult.i: Int get() = resultCode
