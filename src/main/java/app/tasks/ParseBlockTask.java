package app.tasks;

import com.talvino.control.core.proxy.ProxyLink;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

/**
 * Hands one text block to ProxyLink.parseBlock and returns its result unchanged.
 */
public final class ParseBlockTask extends i_2 implements e_2 {
  public final String block;

  public ParseBlockTask(final String block, final d_2 continuation) {
    super(2, continuation);
    this.block = block;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    // obj is ignored; each call gives a fresh task that keeps the same block.
    return new ParseBlockTask(this.block, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    // The arguments must be a y_2 and a d_2, or the casts throw ClassCastException.
    return ((ParseBlockTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    final q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    return ProxyLink.INSTANCE.parseBlock(this.block);
  }
}
