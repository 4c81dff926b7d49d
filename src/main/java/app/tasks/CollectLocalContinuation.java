package app.tasks;

import com.talvino.control.AppViewModel;
import com.talvino.control.core.Account;
import com.talvino.control.core.AppSettings;
import com.talvino.control.core.TunnelState;

import p1.d_2;
import r1.c_2;

// Continuation state for AppViewModel.collectLocal.
public final class CollectLocalContinuation extends c_2 {
  public AppViewModel viewModelRef;
  public y1.c_2 flowCollector;
  public Object pendingValue;
  public Object result;
  public int label;
  public TunnelState tunnelState;
  public Account account;
  public AppSettings settings;
  public final AppViewModel model;

  public CollectLocalContinuation(final AppViewModel model, final d_2 continuation) {
    super(continuation);
    this.model = model;
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    this.result = obj;
    // This sets only the sign bit of label and keeps its low bits as they were.
    this.label |= Integer.MIN_VALUE;
    // Re-enters collectLocal with a null first argument and this object as the continuation.
    return model.collectLocal(null, this);
  }
}
