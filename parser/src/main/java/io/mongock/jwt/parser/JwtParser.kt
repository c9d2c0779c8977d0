/*
 * Verifies RSA-signed JWT strings against a public key supplied as PEM text, then maps their
 * standard and custom claims into a JwtMongock. The key is decoded once, at construction, and
 * reused by every parse call. An expired token is rethrown as JwtExpiredException.
 */
package io.mongock.jwt.parser

import io.jsonwebtoken.Claims
import io.jsonwebtoken.ExpiredJwtException
import io.jsonwebtoken.Jws
import io.jsonwebtoken.Jwts
import io.mongock.jwt.api.JwtExpiredException
import io.mongock.jwt.api.JwtMongock
import io.mongock.jwt.api.LicenseType
import java.security.KeyFactory
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import java.time.ZoneOffset
import java.util.Base64

class JwtParser(rsaPublicKey: String) {

    private val publicKey: PublicKey

    /**
     * Only the PEM header and footer are removed. The basic Base64 decoder rejects line breaks, so
     * the key body must arrive on a single line.
     */
    init {
        /*
         * Prepare the public key.
         */
        val publicKeyPEM = rsaPublicKey
                .replace("-----BEGIN PUBLIC KEY-----", "")
                .replace("-----END PUBLIC KEY-----", "")

        /*
         * Generate the public key.
         */
        val keySpec = X509EncodedKeySpec(Base64.getDecoder().decode(publicKeyPEM))
        publicKey = KeyFactory.getInstance("RSA").generatePublic(keySpec)
    }

    fun parse(jwtToken: String): JwtMongock {
        return try {
            // parseClaimsJws rejects any token whose signature does not verify against publicKey,
            // and also rejects a token past its expiration.
            val jws: Jws<Claims> = Jwts.parserBuilder()
                    .setSigningKey(publicKey)
                    .build()
                    .parseClaimsJws(jwtToken)

            // Issue and expiry times are required because they are dereferenced directly, and both
            // become UTC LocalDateTime values. licenseType must exactly match a LicenseType
            // constant name, or valueOf throws.
            JwtMongock(
                    signature = jws.signature,
                    alg = jws.header.algorithm,
                    id = jws.body.id,
                    audience = jws.body.audience,
                    issuer = jws.body.issuer,
                    subject = jws.body.subject,
                    issuedAt = jws.body.issuedAt.toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime(),
                    expiresAt = jws.body.expiration.toInstant().atOffset(ZoneOffset.UTC).toLocalDateTime(),
                    licenseId = jws.body["licenseId", String::class.java],
                    licenseType = LicenseType.valueOf(jws.body["licenseType", String::class.java]),
                    email = jws.body["email", String::class.java],
                    companyName = jws.body["companyName", String::class.java],
                    schemas = jws.body["schemas"] as Int
            )
        } catch (ex: ExpiredJwtException) {
            // Only expiry is translated here. Signature and format failures from the library
            // propagate unchanged.
            throw JwtExpiredException(ex)
        }
    }
}
