/*
 * Coroutine body that fetches the package list from PanelApi, using the view model's panel base
 * address, and returns the result. invoke creates a fresh task through create, which ignores its
 * value argument, and runs its body immediately with Unit.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.net.PanelApi;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class LoadPackagesTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final AppViewModel viewModel;

  public LoadPackagesTask(final AppViewModel appViewModel, final Continuation continuation) {
    super(2, continuation);
    this.viewModel = appViewModel;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    return new LoadPackagesTask(this.viewModel, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // The casts throw ClassCastException if the arguments are not a CoroutineScope and a
    // Continuation.
    return ((LoadPackagesTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // A failed resume result is rethrown, so no request is made.
    kotlin.ResultKt.throwOnFailure(result);
    // The panel base is read when the body runs, so a change made after the task was built is
    // used.
    return PanelApi.INSTANCE.packages(this.viewModel.getPanelBase());
  }
}
