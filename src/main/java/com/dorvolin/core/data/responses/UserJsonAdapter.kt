/*
 * Converts User objects to and from JSON with Moshi, mapping snake_case keys to User's properties.
 * fromJson walks the object once and stores each recognised value in a local. It then builds the
 * User through Kotlin's synthetic default-argument constructor, which is found by reflection on
 * first use and cached in constructorRef. A bitmask tells that constructor which defaulted
 * parameters were supplied. toJson writes every property back under the same keys that fromJson
 * reads.
 */
package com.dorvolin.core.data.responses

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("unused")
internal class UserJsonAdapter(
        moshi: Moshi
) : JsonAdapter<User>() {
    /**
     * Key order here defines the indices that selectName returns, which the when in fromJson
     * matches; for example "is_verified" is index 6. Adding or reordering a key means renumbering
     * those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email", "username",
            "name", "phone", "image", "is_verified", "login_enabled", "address", "college_name",
            "college_place", "country", "created_at", "department", "device_id", "dob",
            "field_of_interest", "gender", "present_address", "qualification", "role_id",
            "roll_no", "settings", "slug", "state", "subscription_ends_at", "trial_ends_at",
            "updated_at", "city")

    /**
     * Non-null Int adapter for the required id; a JSON null read through it is rejected in
     * fromJson.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "email")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "username")

    /**
     * Uses the boxed Int type so that null can be read and written. It serves is_verified,
     * login_enabled and role_id.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "isVerified")

    /**
     * Properties typed Any come back as whatever Moshi's generic Object adapter builds, such as
     * maps, lists, strings, booleans, or Doubles for numbers.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(),
            "collegeName")

    @Volatile
    private var constructorRef: Constructor<User>? = null

    /**
     * Capacity 26 is the exact length of "GeneratedJsonAdapter(User)".
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    /**
     * Each property starts as null so that an absent key can be told apart from a present one. The
     * required id, email and name throw unexpectedNull when the JSON holds null, and
     * missingProperty when the key never appears.
     */
    override fun fromJson(reader: JsonReader): User {
        var id: Int? = null
        var email: String? = null
        var username: String? = null
        var name: String? = null
        var phone: String? = null
        var image: String? = null
        var isVerified: Int? = null
        var loginEnabled: Int? = null
        var address: String? = null
        var collegeName: Any? = null
        var collegePlace: Any? = null
        var country: String? = null
        var createdAt: String? = null
        var department: Any? = null
        var deviceId: String? = null
        var dob: Any? = null
        var fieldOfInterest: String? = null
        var gender: Any? = null
        var presentAddress: Any? = null
        var qualification: Any? = null
        var roleId: Int? = null
        var rollNo: Any? = null
        var settings: Any? = null
        var slug: String? = null
        var state: String? = null
        var subscriptionEndsAt: Any? = null
        var trialEndsAt: Any? = null
        var updatedAt: String? = null
        var city: String? = null
        // All bits set means every defaulted parameter uses its default, and a bit is cleared once
        // its key is read. Only bit 2, which is username's position in the constructor, is ever
        // cleared.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                            reader)

                }
                1 -> {
                    email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email",
                            "email", reader)

                }
                2 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    // 0xfffffffb clears bit 2, so -1 becomes 0xfffffffb. The constructor then
                    // takes the username passed in, even when the JSON value was null, instead of
                    // its default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                            "name", reader)

                }
                // Nullable properties without a default need no mask bit: an absent key and an
                // explicit null both leave them null.
                4 -> phone = nullableStringAdapter.fromJson(reader)
                5 -> image = nullableStringAdapter.fromJson(reader)
                6 -> isVerified = nullableIntAdapter.fromJson(reader)
                7 -> loginEnabled = nullableIntAdapter.fromJson(reader)
                8 -> address = nullableStringAdapter.fromJson(reader)
                9 -> collegeName = nullableAnyAdapter.fromJson(reader)
                10 -> collegePlace = nullableAnyAdapter.fromJson(reader)
                11 -> country = nullableStringAdapter.fromJson(reader)
                12 -> createdAt = nullableStringAdapter.fromJson(reader)
                13 -> department = nullableAnyAdapter.fromJson(reader)
                14 -> deviceId = nullableStringAdapter.fromJson(reader)
                15 -> dob = nullableAnyAdapter.fromJson(reader)
                16 -> fieldOfInterest = nullableStringAdapter.fromJson(reader)
                17 -> gender = nullableAnyAdapter.fromJson(reader)
                18 -> presentAddress = nullableAnyAdapter.fromJson(reader)
                19 -> qualification = nullableAnyAdapter.fromJson(reader)
                20 -> roleId = nullableIntAdapter.fromJson(reader)
                21 -> rollNo = nullableAnyAdapter.fromJson(reader)
                22 -> settings = nullableAnyAdapter.fromJson(reader)
                23 -> slug = nullableStringAdapter.fromJson(reader)
                24 -> state = nullableStringAdapter.fromJson(reader)
                25 -> subscriptionEndsAt = nullableAnyAdapter.fromJson(reader)
                26 -> trialEndsAt = nullableAnyAdapter.fromJson(reader)
                27 -> updatedAt = nullableStringAdapter.fromJson(reader)
                28 -> city = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The volatile field is read once into a local so that the null check and the call see the
        // same value.
        val localConstructor: Constructor<User>? = this.constructorRef
        return if (localConstructor == null) {
            // The lookup names 29 property types in User's constructor order, then an Int for the
            // mask, then the marker type. That is the signature Kotlin gives the synthetic
            // constructor for default arguments; for example, id is a primitive int and isVerified
            // is a boxed Integer. Reordering or retyping User's properties breaks this lookup at
            // runtime, not at compile time.
            val constructorRef = User::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaObjectType, Int::class.javaObjectType,
                    String::class.java, Any::class.java, Any::class.java, String::class.java,
                    String::class.java, Any::class.java, String::class.java, Any::class.java,
                    String::class.java, Any::class.java, Any::class.java, Any::class.java,
                    Int::class.javaObjectType, Any::class.java, Any::class.java, String::class.java,
                    String::class.java, Any::class.java, Any::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructorRef
            // The required checks run here, after the whole object has been consumed, so a missing
            // id is reported only once endObject has passed. The trailing null fills the marker
            // parameter.
            constructorRef.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    email ?: throw Util.missingProperty("email", "email", reader),
                    username,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    phone,
                    image,
                    isVerified,
                    loginEnabled,
                    address,
                    collegeName,
                    collegePlace,
                    country,
                    createdAt,
                    department,
                    deviceId,
                    dob,
                    fieldOfInterest,
                    gender,
                    presentAddress,
                    qualification,
                    roleId,
                    rollNo,
                    settings,
                    slug,
                    state,
                    subscriptionEndsAt,
                    trialEndsAt,
                    updatedAt,
                    city,
                    mask0,
                    null)
        } else {
            // Same arguments as the first branch; the two lists must stay identical in order and
            // length.
            localConstructor.newInstance(
                    id ?: throw Util.missingProperty("id", "id", reader),
                    email ?: throw Util.missingProperty("email", "email", reader),
                    username,
                    name ?: throw Util.missingProperty("name", "name", reader),
                    phone,
                    image,
                    isVerified,
                    loginEnabled,
                    address,
                    collegeName,
                    collegePlace,
                    country,
                    createdAt,
                    department,
                    deviceId,
                    dob,
                    fieldOfInterest,
                    gender,
                    presentAddress,
                    qualification,
                    roleId,
                    rollNo,
                    settings,
                    slug,
                    state,
                    subscriptionEndsAt,
                    trialEndsAt,
                    updatedAt,
                    city,
                    mask0,
                    null)
        }
    }

    /**
     * A null User is refused here, and wrapping the adapter with nullSafe() writes a JSON null
     * instead. Keys are written in the same order as options, one per property, so every key that
     * fromJson recognises is emitted.
     */
    override fun toJson(writer: JsonWriter, value: User?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        // id, email and name use the non-null adapters, matching the required checks in fromJson.
        intAdapter.toJson(writer, value.id)
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value.username)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("is_verified")
        nullableIntAdapter.toJson(writer, value.isVerified)
        writer.name("login_enabled")
        nullableIntAdapter.toJson(writer, value.loginEnabled)
        writer.name("address")
        nullableStringAdapter.toJson(writer, value.address)
        writer.name("college_name")
        // An Any property is serialized according to the runtime type of its value; for example, a
        // Double read earlier is written back as a JSON number.
        nullableAnyAdapter.toJson(writer, value.collegeName)
        writer.name("college_place")
        nullableAnyAdapter.toJson(writer, value.collegePlace)
        writer.name("country")
        nullableStringAdapter.toJson(writer, value.country)
        writer.name("created_at")
        nullableStringAdapter.toJson(writer, value.createdAt)
        writer.name("department")
        nullableAnyAdapter.toJson(writer, value.department)
        writer.name("device_id")
        nullableStringAdapter.toJson(writer, value.deviceId)
        writer.name("dob")
        nullableAnyAdapter.toJson(writer, value.dob)
        writer.name("field_of_interest")
        nullableStringAdapter.toJson(writer, value.fieldOfInterest)
        writer.name("gender")
        nullableAnyAdapter.toJson(writer, value.gender)
        writer.name("present_address")
        nullableAnyAdapter.toJson(writer, value.presentAddress)
        writer.name("qualification")
        nullableAnyAdapter.toJson(writer, value.qualification)
        writer.name("role_id")
        nullableIntAdapter.toJson(writer, value.roleId)
        writer.name("roll_no")
        nullableAnyAdapter.toJson(writer, value.rollNo)
        writer.name("settings")
        nullableAnyAdapter.toJson(writer, value.settings)
        writer.name("slug")
        nullableStringAdapter.toJson(writer, value.slug)
        writer.name("state")
        nullableStringAdapter.toJson(writer, value.state)
        writer.name("subscription_ends_at")
        nullableAnyAdapter.toJson(writer, value.subscriptionEndsAt)
        writer.name("trial_ends_at")
        nullableAnyAdapter.toJson(writer, value.trialEndsAt)
        writer.name("updated_at")
        nullableStringAdapter.toJson(writer, value.updatedAt)
        writer.name("city")
        nullableStringAdapter.toJson(writer, value.city)
        writer.endObject()
    }
}
