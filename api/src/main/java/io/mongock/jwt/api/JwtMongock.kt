/*
 * Data class holding a license token's signature, algorithm, standard fields and vendor license
 * claims; as a data class, its equality compares every field.
 */
package io.mongock.jwt.api

import java.time.LocalDateTime

data class JwtMongock(
        val signature: String,
        val alg: String,
        val id: String,
        val audience: String,
        val issuer: String,
        val subject: String,
        val issuedAt: LocalDateTime,
        val expiresAt: LocalDateTime,
        val licenseId: String,
        val licenseType: LicenseType,
        val email: String,
        val companyName: String,
        val schemas: Int
)
