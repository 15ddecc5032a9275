/*
 * Stand-in for the door controller (ACU) of an org of the stand-in Openpath cloud, as the Openpath SDK
 * reaches it over Wi-Fi: an HTTPS server on port 443 of this machine's loopback address, whose
 * certificate, from the stand-in CA, names the host the SDK expects ("acu{acuId}.org{orgId}.{env}.openpath.local")
 * and the address. The JVM's HTTPS client accepts the address and so does not ask the SDK's host name
 * verifier, which Android's client always asks (it reads the peer chain in a form the JVM's TLS does not give).
 * The phone shows its credential's key as its TLS client certificate. POST /entries/{id}/unlock and
 * /readers/{id}/unlock ({"data": {"requestId", ...}}) are answered as the cloud command is
 * (OpenpathRoutes.acuUnlock): 200 {"data": {"requestId", "unlocked": true}}, 403 for a door the user may
 * not open, 401 for a key no live credential holds. Made by OpenpathData when a test puts the ACU on
 * Wi-Fi (acuOnWifi); stopped with the stand-in server.
 */
package com.garlero.riseliving.standin.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsParameters
import com.sun.net.httpserver.HttpsServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.SecureRandom
import java.security.cert.X509Certificate
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

class OpenpathAcu(private val data: OpenpathData, private val org: OpenpathData.Org) {

    private class AcuError(val status: Int, val body: JsonObject) : RuntimeException(body.toString())

    /** Takes any client certificate: the unlock checks its key against the credentials. */
    private object AnyClient : X509TrustManager {
        override fun checkClientTrusted(chain: Array<out X509Certificate>?, authType: String?) {}
        override fun checkServerTrusted(chain: Array<out X509Certificate>?, authType: String?) = throw UnsupportedOperationException()
        override fun getAcceptedIssuers(): Array<X509Certificate> = emptyArray()
    }

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0)

    /** The ACU's IPv4 address, for its phone config. */
    val address: String get() = server.address.address.hostAddress

    init {
        // The default providers: under Robolectric the JDK's own TLS fails to start once Conscrypt is first.
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply {
            init(data.acuKeyStore(org, address), CharArray(0))
        }
        val context = SSLContext.getInstance("TLS").apply { init(keys.keyManagers, arrayOf(AnyClient), SecureRandom()) }
        server.httpsConfigurator = object : HttpsConfigurator(context) {
            override fun configure(params: HttpsParameters) {
                params.setSSLParameters(context.defaultSSLParameters.apply { needClientAuth = true })
            }
        }
        server.createContext("/") { exchange -> answer(exchange as HttpsExchange) }
        server.start()
    }

    private fun answer(exchange: HttpsExchange) {
        val (status, body) = try {
            if (exchange.requestMethod != "POST") throw AcuError(405, JsonObject())
            val request = JsonParser.parseString(exchange.requestBody.reader().readText()).asJsonObject
            val clientKey = exchange.sslSession.peerCertificates.first().publicKey
            200 to OpenpathRoutes.acuUnlock(data, org.acuId, clientKey, exchange.requestURI.path, request) { code, json -> AcuError(code, json) }
        } catch (e: AcuError) {
            e.status to e.body
        }
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    fun stop() = server.stop(0)
}
