/*
 * Stand-in for the TUN device. Under Robolectric, VpnService.Builder.establish() has no kernel
 * interface to give (and its address checks call a hidden platform method that the JVM lacks); this
 * shadow keeps the addresses, routes and DNS servers and hands back a descriptor on a plain file, so that the VPN
 * service's code runs as on a device. What the tunnel stand-in (stubs/android/.../TProxyService)
 * reads from it counts as traffic: write to [lastDevice] to play the apps' packets. Registered for
 * the tests and the start in src/test/resources/robolectric.properties. See README.md, "Stand-ins".
 */
package stubs

import android.net.IpPrefix
import android.net.VpnService
import android.os.Build
import android.os.ParcelFileDescriptor
import java.io.File
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

@Implements(VpnService.Builder::class)
class ShadowTunBuilder {
    companion object {
        /** The file behind the last descriptor handed out. */
        @JvmStatic @Volatile var lastDevice: File? = null
        /** The builder that handed it out. */
        @JvmStatic @Volatile var last: ShadowTunBuilder? = null
    }

    @RealObject private lateinit var builder: VpnService.Builder
    /** "address/prefix" of each addAddress, addRoute and addDnsServer call. */
    val addresses = mutableListOf<String>()
    val routes = mutableListOf<String>()
    val dnsServers = mutableListOf<String>()
    /** Each excludeRoute call's prefix. */
    val excludedRoutes = mutableListOf<String>()

    @Implementation
    protected fun addAddress(address: String, prefixLength: Int): VpnService.Builder = builder.also { addresses += "$address/$prefixLength" }

    @Implementation
    protected fun addRoute(address: String, prefixLength: Int): VpnService.Builder = builder.also { routes += "$address/$prefixLength" }

    @Implementation(minSdk = Build.VERSION_CODES.TIRAMISU)
    protected fun excludeRoute(prefix: IpPrefix): VpnService.Builder = builder.also { excludedRoutes += prefix.toString() }

    @Implementation
    protected fun addDnsServer(address: String): VpnService.Builder = builder.also { dnsServers += address }

    @Implementation
    protected fun establish(): ParcelFileDescriptor {
        val dev = File.createTempFile("tun", ".dev").apply { deleteOnExit() }
        lastDevice = dev
        last = this
        return ParcelFileDescriptor.open(dev, ParcelFileDescriptor.MODE_READ_WRITE)
    }
}
