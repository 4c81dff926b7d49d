/*
 * Tells whether a tunnel state equals TunnelState.ON: create puts the incoming value into $state
 * on a new instance, invoke runs it, and invokeSuspend returns the Boolean comparison.
 */
package app.tasks;

import com.talvino.control.core.TunnelState;

import k1.k_2;
import p1.d_2;
import r1.i_2;
import y1.e_2;

public final class IsTunnelOnPredicate extends i_2 implements e_2 {
   public Object $state;

   public IsTunnelOnPredicate(int arity, d_2 completion) {
      super(arity, completion);
   }

   @Override
   public final d_2 create(Object value, d_2 completion) {
      IsTunnelOnPredicate predicate = new IsTunnelOnPredicate(2, completion);
      predicate.$state = value;
      return predicate;
   }

   @Override
   public final Object invoke(Object state, Object completion) {
      return ((IsTunnelOnPredicate) this.create(state, (d_2) completion)).invokeSuspend(k_2.a);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      q1.a_2 suspended = q1.a_2.COROUTINE_SUSPENDED;
      A1.a_2.s0(result);
      // The cast accepts null, which compares unequal and yields false; any non-TunnelState value
      // throws ClassCastException.
      return (TunnelState) this.$state == TunnelState.ON;
   }
}
