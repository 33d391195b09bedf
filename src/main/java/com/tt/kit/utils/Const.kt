/*
 * Shared constants for the content-type header name, JSON media type and an image path.
 */
package com.tt.kit.utils

object Const {
    const val CONTENT_TYPE = "Content-Type"
    const val JSON = "application/json"
    const val IMAGE_PATH = "/Dlownload/"
}
