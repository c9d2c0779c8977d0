package io.mongock.jwt.example

import io.mongock.jwt.api.JwtExpiredException
import io.mongock.jwt.parser.JwtParser
import java.io.File

/**
 * args[0] is the path of an RSA public key in PEM, args[1] the path of a file holding one token.
 */
fun main(args: Array<String>) {
    // The parser wants the Base64 on one line between the PEM markers.
    val parser = JwtParser(File(args[0]).readLines().joinToString(""))
    try {
        println(parser.parse(File(args[1]).readText().trim()))
    } catch (ex: JwtExpiredException) {
        println("Licence expired since ${ex.expiredSince}: licenseKeyId=${ex.licenseKeyId}, " +
                "licenseId=${ex.licenseId}, licenseType=${ex.licenseType}, companyName=${ex.companyName}")
    }
}
