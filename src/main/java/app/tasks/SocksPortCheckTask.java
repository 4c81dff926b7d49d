/*
 * Coroutine body that asks the view model whether the SOCKS port from the captured settings is
 * open and returns portOpen's result. invoke builds a fresh task through create and runs its body
 * at once with Unit, so every copy shares the same view model and settings.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.AppSettings;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SocksPortCheckTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppViewModel viewModel;
  public final AppSettings settings;

  public SocksPortCheckTask(final AppViewModel appViewModel, final AppSettings appSettings, final Continuation continuation) {
    super(2, continuation);
    this.viewModel = appViewModel;
    this.settings = appSettings;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    // value is ignored; the new task keeps the same view model and settings.
    return new SocksPortCheckTask(this.viewModel, this.settings, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // Both arguments must really be a CoroutineScope and a Continuation, or the casts throw
    // ClassCastException.
    return ((SocksPortCheckTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // A failed Result passed in as the resume value is rethrown here, so portOpen is never
    // reached.
    kotlin.ResultKt.throwOnFailure(result);
    // The port is read from settings when the body runs, not when the task is built.
    return this.viewModel.portOpen(this.settings.getSocksPort());
  }
}
