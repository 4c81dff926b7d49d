/*
 * Adapts an activity result contract to two modes picked by kind. Kind 0 turns a permission name
 * into a permission-request intent and reads the reply back as a Boolean grant. Any other kind
 * launches the given Intent unchanged and wraps the reply in ActivityResult. For kind 0,
 * getSynchronousResult can answer before anything is launched when the permission is already held.
 */
package app.contract

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import android.text.TextUtils
import app.activityresult.ActivityResult
import app.host.HostActivity
import app.notify.NotificationAccess
import app.notify.NotificationChecks
import app.result.ResultContract
import app.sync.SyncResult

/** Activity result contract: a single permission request (kind 0) or a plain intent launch. */
class PermissionContract(
    private val kind: Int
) : ResultContract(
    0
) {
    override fun createIntent(context: HostActivity, input: Any?): Intent {
        return when (kind) {
            0 -> {
                // Builds the androidx request-permissions intent with a one-element array holding
                // the single permission.
                val permission = input as String?
                Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                    .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", arrayOf(permission))
            }
            else -> {
                val intent = input as Intent
                intent
            }
        }
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Any? {
        return when (kind) {
            0 -> {
                // A cancelled reply or a reply with no data counts as not granted instead of
                // throwing.
                if (intent == null || resultCode != Activity.RESULT_OK) {
                    false
                } else {
                    // Only one permission is requested, so any GRANTED entry means granted; a
                    // missing array yields false.
                    val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
                    grantResults?.any { it == PackageManager.PERMISSION_GRANTED } ?: false
                }
            }
            else -> {
                val resultCode2 = resultCode
                val data = intent
                ActivityResult(data, resultCode2)
            }
        }
    }

    override fun getSynchronousResult(context: HostActivity, input: Any?): SyncResult? {
        return when (kind) {
            0 -> {
                val permission = input as String?
                val check = if (
                    Build.VERSION.SDK_INT < 33 &&
                    TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)
                ) {
                    // Below API 33, POST_NOTIFICATIONS is not a runtime permission, so the answer
                    // comes from whether notifications are enabled for the app.
                    if (NotificationChecks.areEnabled(NotificationAccess(context).manager)) {
                        PackageManager.PERMISSION_GRANTED
                    } else {
                        PackageManager.PERMISSION_DENIED
                    }
                } else {
                    // Checks against this process's own pid and uid, so the result reflects what
                    // the app itself holds.
                    context.checkPermission(permission, Process.myPid(), Process.myUid())
                }
                // A granted check returns a ready result so nothing is launched; otherwise null
                // gives no immediate result.
                if (check == PackageManager.PERMISSION_GRANTED) SyncResult(23, false) else null
            }
            else -> return super.getSynchronousResult(context, input)
        }
    }
}
