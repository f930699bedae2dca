/*
 * Holds one user's profile as a mutable bean and lets it travel between Android components as a
 * Parcelable. Every field starts at a default: empty strings, zero numbers, false flags, and null
 * for created and scoreStats. writeToParcel flattens the fields in one fixed order, and CREATOR
 * rebuilds them through the Parcel constructor, which reads them back in that same order. The
 * getters and setters only read and assign fields, with no checks.
 */
package com.dorvolin.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvolin.core.db.models.ScoreStats;

import java.util.Date;

public class TpUser implements Parcelable {

    /**
     * The Android framework calls this factory whenever a TpUser is read from a Parcel, for
     * example from an Intent extra or a Bundle, so it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TpUser> CREATOR = new Parcelable.Creator<TpUser>() {
        @Override
        public TpUser createFromParcel(Parcel source) {
            // Hands the whole Parcel to the protected constructor, which reads the fields at the
            // Parcel's current position.
            return new TpUser(source);
        }

        @Override
        public TpUser[] newArray(int size) {
            // Gives back an array of nulls of the requested length; the framework fills it in
            // itself when it unparcels a typed array.
            return new TpUser[size];
        }
    };
    /**
     * Starts at 0, so a TpUser made with the no-arg constructor has id 0 until setUserId is
     * called.
     */
    private long userId = 0;
    private String fbUserId = "";
    private String firstName = "";
    private String lastName = "";
    private String userName = "";
    private String photoUrl = "";
    private String audioUrl = "";
    private String coverPhotoUrl = "";
    private String gender = "";
    private String birthday = "";
    private String userLink = "";
    private int age = 0;
    /**
     * The current location uses a long for the country id but plain ints for state, city and town.
     * The Parcel code writes and reads each one with the matching writeLong/readLong or
     * writeInt/readInt, so changing a type means changing both sides.
     */
    private long countryIdCurrent = 0;
    private int stateIdCurrent = 0;
    private int cityIdCurrent = 0;
    private int townIdCurrent = 0;
    /**
     * The origin location has the same shape as the current one, a long country id and int state,
     * city and town ids, kept separately from the current location.
     */
    private long countryIdOrigin = 0;
    private int stateIdOrigin = 0;
    private int cityIdOrigin = 0;
    private int townIdOrigin = 0;
    /**
     * Place names sit beside the numeric ids and are stored as given; nothing here keeps a name in
     * step with its id.
     */
    private String citynameOrigin = "";
    private String statenameOrigin = "";
    private String townnameOrigin = "";
    private String countrynameOrigin = "";
    private String citynameCurrent = "";
    private String statenameCurrent = "";
    private String townnameCurrent = "";
    private String countrynameCurrent = "";
    private String introduction = "";
    private String emailAddress = "";
    private String phoneNumber = "";
    private String mobileNumber = "";
    private String district = "";
    private String divison = "";
    private String province = "";
    private int status = 0;
    private String language = "";
    /**
     * Stays null until setCreated is called.
     */
    private Date created = null;
    private String password = "";
    /**
     * This is a boxed Boolean, not a primitive, so a setter can store null. The Parcel code writes
     * and reads it with writeValue/readValue, which keep null as null.
     */
    private Boolean speakingIcons = false;
    private Boolean isFbLinked = false;
    private String score = "";
    private int isClipMembere = 0;
    /**
     * Left null by the no-arg constructor. writeParcelable writes a null marker for it, and
     * readParcelable gives back null, so an unset value survives a round trip.
     */
    private ScoreStats scoreStats;

    /**
     * Builds a user with all defaults, to be filled in through the setters.
     */
    public TpUser() {
    }

    /**
     * Rebuilds a user from a Parcel written by writeToParcel, reading in the same order and with
     * the same types.
     */
    protected TpUser(Parcel in) {
        userId = in.readLong();
        fbUserId = in.readString();
        firstName = in.readString();
        lastName = in.readString();
        userName = in.readString();
        photoUrl = in.readString();
        audioUrl = in.readString();
        coverPhotoUrl = in.readString();
        gender = in.readString();
        birthday = in.readString();
        userLink = in.readString();
        age = in.readInt();
        countryIdCurrent = in.readLong();
        stateIdCurrent = in.readInt();
        cityIdCurrent = in.readInt();
        townIdCurrent = in.readInt();
        countryIdOrigin = in.readLong();
        stateIdOrigin = in.readInt();
        cityIdOrigin = in.readInt();
        townIdOrigin = in.readInt();
        citynameOrigin = in.readString();
        statenameOrigin = in.readString();
        townnameOrigin = in.readString();
        countrynameOrigin = in.readString();
        citynameCurrent = in.readString();
        statenameCurrent = in.readString();
        townnameCurrent = in.readString();
        countrynameCurrent = in.readString();
        introduction = in.readString();
        emailAddress = in.readString();
        phoneNumber = in.readString();
        mobileNumber = in.readString();
        district = in.readString();
        divison = in.readString();
        province = in.readString();
        status = in.readInt();
        language = in.readString();
        // writeSerializable(null) writes a null marker, so an unset created date comes back as
        // null rather than failing the cast.
        created = (Date) in.readSerializable();
        // A null class loader is enough here because Boolean is a core type that Parcel handles
        // directly. A stored null comes back as null.
        speakingIcons = (Boolean) in.readValue(null);
        isFbLinked = (Boolean) in.readValue(null);
        password = in.readString();
        score = in.readString();
        // Uses ScoreStats' own class loader so the framework can find the app class when it
        // creates the nested object.
        scoreStats = in.readParcelable(ScoreStats.class.getClassLoader());
        // Read last because writeToParcel writes it last; any field added to the stream must go at
        // the same position on both sides.
        isClipMembere = in.readInt();
    }

    public int getAge() {
        return age;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCityIdCurrent() {
        return cityIdCurrent;
    }

    public int getCityIdOrigin() {
        return cityIdOrigin;
    }

    public String getCitynameCurrent() {
        return citynameCurrent;
    }

    public String getCitynameOrigin() {
        return citynameOrigin;
    }

    public long getCountryIdCurrent() {
        return countryIdCurrent;
    }

    public long getCountryIdOrigin() {
        return countryIdOrigin;
    }

    public String getCountrynameCurrent() {
        return countrynameCurrent;
    }

    public String getCountrynameOrigin() {
        return countrynameOrigin;
    }

    public String getCoverPhotoUrl() {
        return coverPhotoUrl;
    }

    /**
     * May return null when setCreated has never been called or the value was parcelled as null.
     */
    public Date getCreated() {
        return created;
    }

    public String getDistrict() {
        return district;
    }

    public String getDivison() {
        return divison;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    /**
     * Returns the boxed flag, which is null if setFbLinked(null) was called; unboxing it straight
     * into a boolean would throw a NullPointerException.
     */
    public Boolean getFbLinked() {
        return isFbLinked;
    }

    public String getFbUserId() {
        return fbUserId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getGender() {
        return gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    /**
     * Returns the raw int as stored, with no mapping to true or false.
     */
    public int getIsClipMembere() {
        return isClipMembere;
    }

    public String getLanguage() {
        return language;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getProvince() {
        return province;
    }

    /**
     * The score is kept as a String, separate from the structured scoreStats object, and is
     * returned as stored.
     */
    public String getScore() {
        return score;
    }

    public ScoreStats getScoreStats() {
        return scoreStats;
    }

    /**
     * Like getFbLinked, this can return null if a null was set.
     */
    public Boolean getSpeakingIcons() {
        return speakingIcons;
    }

    public int getStateIdCurrent() {
        return stateIdCurrent;
    }

    public int getStateIdOrigin() {
        return stateIdOrigin;
    }

    public String getStatenameCurrent() {
        return statenameCurrent;
    }

    public String getStatenameOrigin() {
        return statenameOrigin;
    }

    public int getStatus() {
        return status;
    }

    public int getTownIdCurrent() {
        return townIdCurrent;
    }

    public int getTownIdOrigin() {
        return townIdOrigin;
    }

    public String getTownnameCurrent() {
        return townnameCurrent;
    }

    public String getTownnameOrigin() {
        return townnameOrigin;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserLink() {
        return userLink;
    }

    public String getUserName() {
        return userName;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCityIdCurrent(int cityIdCurrent) {
        this.cityIdCurrent = cityIdCurrent;
    }

    public void setCityIdOrigin(int cityIdOrigin) {
        this.cityIdOrigin = cityIdOrigin;
    }

    public void setCitynameCurrent(String citynameCurrent) {
        this.citynameCurrent = citynameCurrent;
    }

    public void setCitynameOrigin(String citynameOrigin) {
        this.citynameOrigin = citynameOrigin;
    }

    public void setCountryIdCurrent(long countryIdCurrent) {
        this.countryIdCurrent = countryIdCurrent;
    }

    public void setCountryIdOrigin(long countryIdOrigin) {
        this.countryIdOrigin = countryIdOrigin;
    }

    public void setCountrynameCurrent(String countrynameCurrent) {
        this.countrynameCurrent = countrynameCurrent;
    }

    public void setCountrynameOrigin(String countrynameOrigin) {
        this.countrynameOrigin = countrynameOrigin;
    }

    public void setCoverPhotoUrl(String coverPhotoUrl) {
        this.coverPhotoUrl = coverPhotoUrl;
    }

    /**
     * Accepts null, which puts the field back into its unset state.
     */
    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDivison(String divison) {
        this.divison = divison;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    /**
     * The field name differs from the parameter, so no this. prefix is needed; passing null is
     * allowed and is parcelled as null.
     */
    public void setFbLinked(Boolean fbLinked) {
        isFbLinked = fbLinked;
    }

    public void setFbUserId(String fbUserId) {
        this.fbUserId = fbUserId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsClipMembere(int isClipMembere) {
        this.isClipMembere = isClipMembere;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    /**
     * Stored as given, and writeToParcel also writes it into the Parcel with every other field.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setScoreStats(ScoreStats scoreStats) {
        this.scoreStats = scoreStats;
    }

    public void setSpeakingIcons(Boolean speakingIcons) {
        this.speakingIcons = speakingIcons;
    }

    public void setStateIdCurrent(int stateIdCurrent) {
        this.stateIdCurrent = stateIdCurrent;
    }

    public void setStateIdOrigin(int stateIdOrigin) {
        this.stateIdOrigin = stateIdOrigin;
    }

    public void setStatenameCurrent(String statenameCurrent) {
        this.statenameCurrent = statenameCurrent;
    }

    public void setStatenameOrigin(String statenameOrigin) {
        this.statenameOrigin = statenameOrigin;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTownIdCurrent(int townIdCurrent) {
        this.townIdCurrent = townIdCurrent;
    }

    public void setTownIdOrigin(int townIdOrigin) {
        this.townIdOrigin = townIdOrigin;
    }

    public void setTownnameCurrent(String townnameCurrent) {
        this.townnameCurrent = townnameCurrent;
    }

    public void setTownnameOrigin(String townnameOrigin) {
        this.townnameOrigin = townnameOrigin;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserLink(String userLink) {
        this.userLink = userLink;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order and types must match the Parcel constructor exactly, because Parcel has
        // no field names. For example, if a new writeInt were placed after userId without a
        // matching readInt in the constructor, then fbUserId and every later field would be read
        // from the wrong position.
        dest.writeLong(userId);
        dest.writeString(fbUserId);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(userName);
        dest.writeString(photoUrl);
        dest.writeString(audioUrl);
        dest.writeString(coverPhotoUrl);
        dest.writeString(gender);
        dest.writeString(birthday);
        dest.writeString(userLink);
        dest.writeInt(age);
        dest.writeLong(countryIdCurrent);
        dest.writeInt(stateIdCurrent);
        dest.writeInt(cityIdCurrent);
        dest.writeInt(townIdCurrent);
        dest.writeLong(countryIdOrigin);
        dest.writeInt(stateIdOrigin);
        dest.writeInt(cityIdOrigin);
        dest.writeInt(townIdOrigin);
        // Origin names are written before current names, the reverse of the id blocks above, and
        // the constructor reads them in this same order.
        dest.writeString(citynameOrigin);
        dest.writeString(statenameOrigin);
        dest.writeString(townnameOrigin);
        dest.writeString(countrynameOrigin);
        dest.writeString(citynameCurrent);
        dest.writeString(statenameCurrent);
        dest.writeString(townnameCurrent);
        dest.writeString(countrynameCurrent);
        dest.writeString(introduction);
        dest.writeString(emailAddress);
        dest.writeString(phoneNumber);
        dest.writeString(mobileNumber);
        dest.writeString(district);
        dest.writeString(divison);
        dest.writeString(province);
        dest.writeInt(status);
        dest.writeString(language);
        // Date is written as a Serializable, not as a long timestamp, and so is read back with
        // readSerializable and a cast.
        dest.writeSerializable(created);
        // writeValue writes a type tag before each Boolean, which is why the constructor reads
        // these with readValue and not readInt.
        dest.writeValue(speakingIcons);
        dest.writeValue(isFbLinked);
        dest.writeString(password);
        dest.writeString(score);
        // The caller's flags are passed on to the nested ScoreStats, so it is written under the
        // same context.
        dest.writeParcelable(scoreStats, flags);
        dest.writeInt(isClipMembere);
    }
}
