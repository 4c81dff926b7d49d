package app.tasks;

import android.app.Application;

import com.talvino.control.core.CoreRunner;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Asks CoreRunner for the version of the libxray.so library, passing along the stored application.
 */
public final class LibVersionTask extends i_2 implements e_2 {
  public final Application application;

  public LibVersionTask(final Application application, final d_2 continuation) {
    super(2, continuation);
    this.application = application;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    return new LibVersionTask(this.application, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((LibVersionTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    final q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    // The library is named by its file name, so a renamed file must be changed here too.
    return CoreRunner.INSTANCE.version(this.application, "libxray.so");
  }
}
