/*
 * Coroutine body that asks CoreRunner for the version of the library libxray.so, passing the
 * captured Application, and returns that value. invoke makes a new task through create, which
 * ignores its value argument, and runs the body right away with Unit.
 */
package app.tasks;

import android.app.Application;

import com.talvino.control.core.CoreRunner;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LibVersionTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Application application;

  public LibVersionTask(final Application application, final Continuation continuation) {
    super(2, continuation);
    this.application = application;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    return new LibVersionTask(this.application, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // A non-CoroutineScope or non-Continuation argument makes the casts throw ClassCastException.
    return ((LibVersionTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // A failed resume result is rethrown before CoreRunner is called.
    kotlin.ResultKt.throwOnFailure(result);
    // The library name is fixed, so every task asks about the same file.
    return CoreRunner.INSTANCE.version(this.application, "libxray.so");
  }
}
