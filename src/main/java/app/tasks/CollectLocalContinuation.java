/*
 * When resumed, stores the resume result, sets the sign bit of label, and re-enters
 * AppViewModel.collectLocal with this object as its continuation. The public fields are never
 * touched here.
 */
package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.TunnelState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Continuation state for AppViewModel.collectLocal.
public final class CollectLocalContinuation extends ContinuationImpl {
  public AppViewModel viewModelRef;
  public kotlin.jvm.functions.Function1 flowCollector;
  public Object pendingValue;
  public Object result;
  public int label;
  public TunnelState tunnelState;
  public Account account;
  public AppSettings settings;
  public final AppViewModel model;

  public CollectLocalContinuation(final AppViewModel model, final Continuation continuation) {
    super(continuation);
    this.model = model;
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    this.result = result;
    // OR-ing in Integer.MIN_VALUE sets only the sign bit and keeps the low bits, so a label of 2
    // becomes -2147483646.
    this.label |= Integer.MIN_VALUE;
    // Passes null as the first argument and returns whatever collectLocal returns, unchanged.
    return model.collectLocal(null, this);
  }
}
