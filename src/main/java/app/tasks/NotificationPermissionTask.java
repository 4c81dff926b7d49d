package app.tasks;

import android.os.Build;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

// Requests the notification permission on Android 13 and later.
public final class NotificationPermissionTask extends i_2 implements e_2 {
  public final c.e_2 permissionRequester;

  public NotificationPermissionTask(final c.e_2 requester, final d_2 continuation) {
    super(2, continuation);
    this.permissionRequester = requester;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    // obj is ignored; the new task keeps the same requester.
    return new NotificationPermissionTask(this.permissionRequester, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((NotificationPermissionTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    // POST_NOTIFICATIONS is a runtime permission only from API 33. On older versions nothing is
    // requested and the task just completes.
    if (Build.VERSION.SDK_INT >= 33) {
      this.permissionRequester.Y("android.permission.POST_NOTIFICATIONS");
    }
    return k_2.a;
  }
}
