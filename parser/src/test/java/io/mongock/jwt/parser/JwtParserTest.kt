/*
 * Checks JwtParser against tokens built with jjwt and signed by an RSA key pair that JUnit creates
 * afresh for each test instance. The parser receives that pair's public key wrapped in PEM
 * markers. The token helper sets every claim, and each test either signs the result or leaves it
 * unsigned. Each test then compares the mapped JwtMongock or the thrown exception with values
 * known in advance.
 */
package io.mongock.jwt.parser

import io.jsonwebtoken.JwtBuilder
import io.jsonwebtoken.JwtException
import io.jsonwebtoken.Jwts
import io.mongock.jwt.api.JwtExpiredException
import io.mongock.jwt.api.JwtMongock
import io.mongock.jwt.api.LicenseType
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit.SECONDS
import java.util.Base64
import java.util.Date

class JwtParserTest {

    private val keyPair = newKeyPair()
    /**
     * Markers and Base64 are joined with no line breaks, the same one-line form the example builds
     * with joinToString.
     */
    private val parser = JwtParser("-----BEGIN PUBLIC KEY-----" +
            Base64.getEncoder().encodeToString(keyPair.public.encoded) + "-----END PUBLIC KEY-----")
    /**
     * Truncating to seconds matches JWT dates, which hold whole seconds, so the round-tripped
     * times compare equal. The token was issued two hours ago and expires an hour from now, so it
     * is live when parsed.
     */
    private val issuedAt = Instant.now().minusSeconds(7200).truncatedTo(SECONDS)
    private val inAnHour = Instant.now().plusSeconds(3600).truncatedTo(SECONDS)

    private fun newKeyPair(): KeyPair =
            KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    // Unsigned, with every claim the parser maps.
    private fun token(expiresAt: Instant, licenseType: String = "ACQUIRED"): JwtBuilder = Jwts.builder()
            .setId("key-1")
            .setAudience("audience")
            .setIssuer("issuer")
            .setSubject("subject")
            .setIssuedAt(Date.from(issuedAt))
            .setExpiration(Date.from(expiresAt))
            .claim("licenseId", "license-1")
            .claim("licenseType", licenseType)
            .claim("email", "owner@example.com")
            .claim("companyName", "Company")
            .claim("schemas", 3)

    @Test
    fun `parse verifies a token and maps every field`() {
        // The expected alg is RS256 for this 2048-bit key, and the expected signature is the text
        // after the last dot of the compact token.
        val jwt = token(inAnHour).signWith(keyPair.private).compact()

        assertEquals(
                JwtMongock(
                        signature = jwt.substringAfterLast('.'),
                        alg = "RS256",
                        id = "key-1",
                        audience = "audience",
                        issuer = "issuer",
                        subject = "subject",
                        issuedAt = LocalDateTime.ofInstant(issuedAt, ZoneOffset.UTC),
                        expiresAt = LocalDateTime.ofInstant(inAnHour, ZoneOffset.UTC),
                        licenseId = "license-1",
                        licenseType = LicenseType.ACQUIRED,
                        email = "owner@example.com",
                        companyName = "Company",
                        schemas = 3
                ),
                parser.parse(jwt))
    }

    @Test
    fun `parse reports an expired token with its licence details`() {
        // Sixty seconds in the past, so parse must see the token as expired, and expiredSince must
        // equal this instant exactly.
        val expiredAt = Instant.now().minusSeconds(60).truncatedTo(SECONDS)
        val jwt = token(expiredAt, "TRIAL").signWith(keyPair.private).compact()

        val ex = assertThrows<JwtExpiredException> { parser.parse(jwt) }
        assertEquals(listOf(expiredAt, "key-1", "license-1", LicenseType.TRIAL, "Company"),
                listOf(ex.expiredSince, ex.licenseKeyId, ex.licenseId, ex.licenseType, ex.companyName))
    }

    @Test
    fun `parse lets jjwt refuse a token the key did not sign`() {
        // One token is signed by an unrelated key and one carries no signature, and both must be
        // rejected.
        val signedByAnotherKey = token(inAnHour).signWith(newKeyPair().private).compact()
        val unsigned = token(inAnHour).compact()

        assertThrows<JwtException> { parser.parse(signedByAnotherKey) }
        assertThrows<JwtException> { parser.parse(unsigned) }
    }

    @Test
    fun `parse refuses a licenseType that matches no LicenseType name exactly`() {
        // Lower case differs from the constant name ACQUIRED, and the expected outcome is an
        // IllegalArgumentException.
        val jwt = token(inAnHour, "acquired").signWith(keyPair.private).compact()

        assertThrows<IllegalArgumentException> { parser.parse(jwt) }
    }
}
