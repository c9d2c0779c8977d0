/*
 * Turns an expired-token exception into one exposing the expiry instant and license claims, all
 * read once at construction from the token's claims map.
 */
package io.mongock.jwt.api

import io.jsonwebtoken.ExpiredJwtException
import java.time.Instant

class JwtExpiredException(exception: ExpiredJwtException) : RuntimeException(exception.message) {

    /**
     * A missing or differently typed claim makes construction throw.
     */
    val expiredSince: Instant = Instant.ofEpochSecond((exception.claims["exp"]as Int).toLong())
    val licenseKeyId = exception.claims["jti"]as String
    val licenseId= exception.claims[LICENSE_ID_FIELD]as String
    val licenseType = LicenseType.valueOf(exception.claims[LICENSE_TYPE_FIELD]as String)
    val companyName = exception.claims[COMPANY_NAME_FIELD]as String
}
