/*
 * Models the user the accounts API returns, decoded and encoded through Moshi. Only id, email and
 * name are non-null; every other field may be null, and many loosely typed ones are Any?. username
 * falls back to null when the JSON lacks it. fieldOfInterest is the one mutable field, and both
 * examType and getProfileInfo read it.
 */
package com.dorvolin.core.data.responses

import com.squareup.moshi.JsonClass

/**
 * The signed-in user as the accounts API sends it. UserJsonAdapter reads and writes it, so the
 * constructor's order and types follow that adapter.
 */
@JsonClass(generateAdapter = true)
class User(
    val id: Int,
    val email: String,
    val username: String? = null,
    val name: String,
    val phone: String?,
    val image: String?,
    val isVerified: Int?,
    val loginEnabled: Int?,
    val address: String?,
    val collegeName: Any?,
    val collegePlace: Any?,
    val country: String?,
    val createdAt: String?,
    val department: Any?,
    val deviceId: String?,
    val dob: Any?,
    var fieldOfInterest: String?,
    val gender: Any?,
    val presentAddress: Any?,
    val qualification: Any?,
    val roleId: Int?,
    val rollNo: Any?,
    val settings: Any?,
    val slug: String?,
    val state: String?,
    val subscriptionEndsAt: Any?,
    val trialEndsAt: Any?,
    val updatedAt: String?,
    val city: String?
) {
    /** The exam the user prepares for, chosen at profile setup; kept as the field of interest. */
    var examType: String?
        get() = fieldOfInterest
        set(value) {
            // examType has no storage of its own, so a value set here is what fieldOfInterest then
            // holds.
            fieldOfInterest = value
        }

    fun getProfileImageUrl(): String? = image

    fun getProfileInfo(): String? = fieldOfInterest
}
