/*
 * Claim-name keys used within this module for the token version and the vendor license claims that
 * JwtExpiredException reads.
 */
package io.mongock.jwt.api

internal const val TOKEN_VERSION_FIELD = "tokenVersion"
// Vendor specific claims

@Suppress("UNUSED")
internal const val LICENSE_ID_FIELD = "licenseId"

@Suppress("UNUSED")
internal const val LICENSE_TYPE_FIELD = "licenseType"

@Suppress("UNUSED")
internal const val EMAIL_FIELD = "email"

@Suppress("UNUSED")
internal const val COMPANY_NAME_FIELD = "companyName"

@Suppress("UNUSED")
internal const val SCHEMAS_FIELD = "schemas"
