package app.tasks;

import com.talvino.control.core.proxy.ProxyLink;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

/**
 * Hands one text block to ProxyLink.parseBlock and returns its result unchanged.
 */
public final class ParseBlockTask extends SuspendLambda implements Function2<Object, Object, Object> {
  public final String block;

  public ParseBlockTask(final String block, final Continuation continuation) {
    super(2, continuation);
    this.block = block;
  }

  @Override
  public final Continuation create(final Object value, final Continuation continuation) {
    // value is ignored; each call gives a fresh task that keeps the same block.
    return new ParseBlockTask(this.block, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // The arguments must be a CoroutineScope and a Continuation, or the casts throw ClassCastException.
    return ((ParseBlockTask) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
  }

  @Override
  public final Object invokeSuspend(final Object result) {
    kotlin.ResultKt.throwOnFailure(result);
    return ProxyLink.INSTANCE.parseBlock(this.block);
  }
}
