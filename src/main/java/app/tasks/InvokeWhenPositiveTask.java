/*
 * Coroutine body that reads countFlow's current value and invokes onPositive when that value,
 * taken as an int, is above zero, then returns k_2.a. create copies both captured fields into a
 * new task, and invoke runs that copy straight away.
 */
package app.tasks;

import D.f1_2;

import H1.y_2;
import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

// Runs the callback once if the observed count is above zero.
public final class InvokeWhenPositiveTask extends i_2 implements e_2 {
  public final f1_2 countFlow;
  public final y1.a_2 onPositive;

  public InvokeWhenPositiveTask(final y1.a_2 callback, final f1_2 countState, final d_2 continuation) {
    super(2, continuation);
    this.onPositive = callback;
    this.countFlow = countState;
  }

  @Override
  public final d_2 create(final Object obj, final d_2 continuation) {
    return new InvokeWhenPositiveTask(this.onPositive, this.countFlow, continuation);
  }

  @Override
  public final Object invoke(final Object coroutineScope, final Object continuation) {
    return ((InvokeWhenPositiveTask) create((y_2) coroutineScope, (d_2) continuation)).invokeSuspend(k_2.a);
  }

  @Override
  public final Object invokeSuspend(final Object obj) {
    final q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
    A1.a_2.s0(obj);
    // The value must be a Number or the cast throws, and intValue truncates, so 1.7 gives 1 and
    // runs the callback while 0.5 gives 0 and does not.
    if (((Number) this.countFlow.getValue()).intValue() > 0) {
      this.onPositive.invoke();
    }
    return k_2.a;
  }
}
