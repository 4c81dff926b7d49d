/*
 * Coroutine body that starts a POST_NOTIFICATIONS request through the captured
 * ActivityResultLauncher and returns Unit whether or not it launched. invoke clones the task via
 * create and runs the clone at once.
 */
package app.tasks;

import android.os.Build;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// Requests the notification permission on Android 13 and later.
public final class NotificationPermissionTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final androidx.activity.result.ActivityResultLauncher<String> permissionRequester;

  public NotificationPermissionTask(final androidx.activity.result.ActivityResultLauncher<String> requester, final Continuation continuation) {
    super(2, continuation);
    this.permissionRequester = requester;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    // value is ignored; the new task keeps the same requester.
    return new NotificationPermissionTask(this.permissionRequester, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // The casts throw ClassCastException unless the arguments are a CoroutineScope and a
    // Continuation.
    return ((NotificationPermissionTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    kotlin.ResultKt.throwOnFailure(result);
    // TIRAMISU is API level 33; below it, POST_NOTIFICATIONS is not a runtime permission, so
    // nothing is launched.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // launch only starts the request; the user's answer goes to the callback registered with the
      // launcher, not back to this task.
      this.permissionRequester.launch("android.permission.POST_NOTIFICATIONS");
    }
    return Unit.INSTANCE;
  }
}
