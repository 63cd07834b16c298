/*
 * Holds the string fields of a form as one data class. Gson fills it from JSON, and each
 * SerializedName annotation binds a hyphenated x-oss key to its camel-case property.
 */
package com.wellero.android.model

import com.google.gson.annotations.SerializedName

/**
 * key and policy have no annotation, so Gson matches them by their property names. They are val,
 * while every annotated field is var and can be changed after parsing.
 */
data class OSSForm(
    val key: String,
    val policy: String,
    @SerializedName("x-oss-signature-version")
    var xOssSignatureVersion: String,
    @SerializedName("x-oss-credential")
    var xOssCredential: String,
    @SerializedName("x-oss-date")
    var xOssDate: String,
    @SerializedName("x-oss-signature")
    var xOssSignature: String,
    @SerializedName("x-oss-object-acl")
    var xOssObjectAcl: String,
    @SerializedName("x-oss-forbid-overwrite")
    var xOssForbidOverwrite: String,
    @SerializedName("x-oss-storage-class")
    var xOssStorageClass: String,
    @SerializedName("x-oss-meta-user-id")
    var xOssMetaUserId: String,
    @SerializedName("x-oss-meta-client-name")
    var xOssMetaClientName: String,
    @SerializedName("x-oss-meta-client-version")
    var xOssMetaClientVersion: String
)
