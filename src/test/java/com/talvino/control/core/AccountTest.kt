/*
 * Checks that an Account with every billing field set comes back equal after a toJson and fromJson
 * round trip.
 */
package com.talvino.control.core

import org.junit.Assert.assertEquals
import org.junit.Test

class AccountTest {
    @Test fun jsonRoundTripKeepsBillingFields() {
        val a = Account(token = "t", username = "u", balanceCents = 1234, billingMode = "metered",
            meteredPrice = 0.8, meteredBlocked = true, deviceSpeedKbps = 512, lastSync = 99)
        assertEquals(a, Account.fromJson(a.toJson()))
    }
}
