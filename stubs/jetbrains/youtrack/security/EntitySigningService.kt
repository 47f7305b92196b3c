// Host stand-in: signed links. A sign holds the user it was made for, the signed value and when it
// expires, with an HMAC under a key made at start. Reading a sign refuses a forged or expired one.
package jetbrains.youtrack.security

import jetbrains.gap.resource.Entity
import jetbrains.youtrack.api.misc.SignatureDuration
import jetbrains.youtrack.core.persistent.user.XdUser
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.ws.rs.ForbiddenException

class SignedEntity<E, U>(val entity: E, val user: U)

object entitySigningService {
    private val key = SecretKeySpec(ByteArray(32).also { SecureRandom().nextBytes(it) }, "HmacSHA256")
    private val encoder = Base64.getUrlEncoder().withoutPadding()

    private fun mac(payload: String): ByteArray = Mac.getInstance("HmacSHA256").apply { init(key) }.doFinal(payload.toByteArray())

    /** Signs [signed] (the value that names [entity]) for [user]. */
    fun newSign(user: XdUser, entity: Entity, duration: SignatureDuration, signed: String): String {
        val payload = listOf(user.entityId.toString(), signed, (System.currentTimeMillis() + duration.millis).toString()).joinToString("\n")
        return encoder.encodeToString(payload.toByteArray()) + "." + encoder.encodeToString(mac(payload))
    }

    fun <E, U> parseSign(sign: String, toEntity: (String) -> E, toUser: (String) -> U): SignedEntity<E, U> {
        val payload = runCatching {
            val (data, signature) = sign.split('.').also { require(it.size == 2) }
            String(Base64.getUrlDecoder().decode(data)).takeIf { MessageDigest.isEqual(encoder.encode(mac(it)), signature.toByteArray()) }
        }.getOrNull() ?: throw ForbiddenException("The link is not valid")
        val (userId, signed, expires) = payload.split("\n")
        if (expires.toLong() < System.currentTimeMillis()) throw ForbiddenException("The link has expired")
        return SignedEntity(toEntity(signed), toUser(userId))
    }
}
