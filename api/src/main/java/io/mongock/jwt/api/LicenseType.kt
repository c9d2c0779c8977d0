/*
 * License kinds, matched by exact name against the licenseType claim.
 */
package io.mongock.jwt.api

enum class LicenseType {
    TRIAL,
    ACQUIRED
}
