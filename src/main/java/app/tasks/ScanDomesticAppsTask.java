/*
 * Coroutine body that runs DomesticApps.scan with the captured Application and returns the scan
 * result. invoke builds a new task through create, which discards its value argument, and executes
 * its body immediately with Unit.
 */
package app.tasks;

import android.app.Application;

import com.talvino.control.core.vpn.DomesticApps;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ScanDomesticAppsTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final Application application;

  public ScanDomesticAppsTask(final Application application, final Continuation continuation) {
    super(2, continuation);
    this.application = application;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    // value is ignored; the new task keeps the same application.
    return new ScanDomesticAppsTask(this.application, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // ClassCastException is thrown if the arguments are not a CoroutineScope and a Continuation.
    return ((ScanDomesticAppsTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    // A failed resume result is rethrown before the scan starts.
    kotlin.ResultKt.throwOnFailure(result);
    // The scan runs on whatever thread the coroutine is dispatched to.
    return DomesticApps.INSTANCE.scan(this.application);
  }
}
