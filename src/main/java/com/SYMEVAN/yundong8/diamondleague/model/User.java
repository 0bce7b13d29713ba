/*
 * Models a user as the server describes one: profile text, body measures, social counts, points
 * and coins, a City region, a sport list and a nested Statistic. jsonToUser copies the keys it
 * knows from a JSONObject and leaves every absent key at its Java default. The object crosses
 * Android components as a Parcelable, where writeToParcel and the Parcel constructor must list the
 * fields in one shared order. keyMatch gives a one-entry key map, and status holds the server's
 * status code, which is set only from JSON or setStatus and is not written to a parcel.
 */
package com.SYMEVAN.yundong8.diamondleague.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is private and is reached only through accessors, the constructors, jsonToUser or
 * the parcel methods.
 */
public class User implements JsonTransferable,Parcelable{
    public static final String TAG = "User";
    /**
     * Left out of writeToParcel, so a User rebuilt from a Parcel always has status 0.
     */
    private int status; //状态码

    private String phone;
    private String password;//密码
    private String nickName; //名字
    private String birthday;//出生年月日
    private int height;//身高
    private int weight;//体重
    /**
     * Parceled with writeList and read back as an ArrayList of Sport objects.
     */
    private List<Sport> sportList;
    private boolean admin;
    private int id;
    private String avatar;
    private int likedNumber;
    private int likeNumber;
    private int followedNumber;
    private int followNumber;
    private int point;
    private int coin;
    /**
     * Stored with writeParcelable, so City must be Parcelable; jsonToUser builds it from the
     * nested region JSON.
     */
    private City region;
    private String certificationNumber;
    private int role;
    private String age;
    private String email;
    private String name;
    private String playerNumber;
    /**
     * Read with getLong in jsonToUser, so values beyond int range are kept.
     */
    private long createTime;
    private String signupPhoto;
    private int certificationType;
    private int gender;
    private String cover;
    private String note;
    private boolean updateAll;
    private String position;
    private Statistic userStatistic;

    public String getPlayerNumber() {
        return playerNumber;
    }

    public void setPlayerNumber(String playerNumber) {
        this.playerNumber = playerNumber;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getSignupPhoto() {
        return signupPhoto;
    }

    public void setSignupPhoto(String signupPhoto) {
        this.signupPhoto = signupPhoto;
    }

    public int getCertificationType() {
        return certificationType;
    }

    public void setCertificationType(int certificationType) {
        this.certificationType = certificationType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * This pair reads and writes the same playerNumber field as getPlayerNumber and
     * setPlayerNumber, so the two pairs are interchangeable.
     */
    public String getplayerNumber() {
        return playerNumber;
    }

    public void setplayerNumber(String playerNumber) {
        this.playerNumber = playerNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHeight(int height){
        this.height = height;
    }

    public int getHeight(){
        return this.height;
    }

    public void setWeight(int weight){
        this.weight = weight;
    }

    public int getWeight(){
        return this.weight;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCertificationNumber() {
        return certificationNumber;
    }

    public void setCertificationNumber(String certificationNumber) {
        this.certificationNumber = certificationNumber;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public City getRegion() {
        return region;
    }

    public void setRegion(City region) {
        this.region = region;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public int getFollowNumber() {
        return followNumber;
    }

    public void setFollowNumber(int followNumber) {
        this.followNumber = followNumber;
    }

    public int getFollowedNumber() {
        return followedNumber;
    }

    public void setFollowedNumber(int followedNumber) {
        this.followedNumber = followedNumber;
    }

    public int getLikeNumber() {
        return likeNumber;
    }

    public void setLikeNumber(int likeNumber) {
        this.likeNumber = likeNumber;
    }

    public int getLikedNumber() {
        return likedNumber;
    }

    public void setLikedNumber(int likedNumber) {
        this.likedNumber = likedNumber;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getPhone(){
        return this.phone;
    }

    public void setPhone(String phone){
        this.phone = phone;
    }

    public String getnickName(){
        return this.nickName;
    }

    public void setnickName(String nickName){
        this.nickName = nickName;
    }

    public String getBirthday(){
        return this.birthday;
    }

    public void setBirthday(String birthday){
        this.birthday = birthday;
    }

    public List<Sport> getSportList(){
        return this.sportList;
    }

    public void setSportList(List<Sport> sportList){
        this.sportList = sportList;
    }

    public String getPassword(){
        return this.password;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public User(){

    }

    /**
     * Sets the 21 given fields; status, id, name, playerNumber, createTime, signupPhoto,
     * certificationType, cover, note, updateAll, position and userStatistic stay at their
     * defaults.
     */
    public User(String phone, String password, String nickName, String birthday, City region, int height, int weight,int gender,
                List<Sport> sportList, String avatar, boolean admin, int followNumber, int followedNumber,
                int likeNumber, int likedNumber, int point,int coin,String certificationNumber,int role,String age,String email) {
        super();
        this.phone = phone;
        this.password = password;
        this.nickName = nickName;
        this.birthday = birthday;
        this.region = region;
        this.height = height;
        this.weight = weight;
        this.gender = gender;
        this.sportList = sportList;
        this.avatar = avatar;
        this.admin = admin;
        this.followNumber = followNumber;
        this.followedNumber = followedNumber;
        this.likeNumber = likeNumber;
        this.likedNumber = likedNumber;
        this.point = point;
        this.coin = coin;
        this.certificationNumber = certificationNumber;
        this.role = role;
        this.age = age;
        this.email = email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 32 values and leaves out status; any change here needs the same change at the
        // same position in User(Parcel), or every later field reads back the wrong data.
        dest.writeString(phone);
        dest.writeString(password);
        dest.writeString(nickName);
        dest.writeString(birthday);
        dest.writeInt(height);
        dest.writeInt(weight);
        // A null list is written as a length marker of -1, and readArrayList returns null for it,
        // so a missing sport list stays missing.
        dest.writeList(sportList);
        // Booleans go out as 1 or 0 and come back true for any nonzero int.
        dest.writeInt(admin?1:0);
        dest.writeInt(id);
        dest.writeString(avatar);
        dest.writeInt(likedNumber);
        dest.writeInt(likeNumber);
        dest.writeInt(followedNumber);
        dest.writeInt(followNumber);
        dest.writeInt(point);
        dest.writeInt(coin);
        // writeParcelable stores the object's class name before its data, which is why the reader
        // passes a class loader; a null region reads back as null.
        dest.writeParcelable(region, flags);
        dest.writeString(certificationNumber);
        dest.writeInt(role);
        dest.writeString(age);
        dest.writeString(email);
        dest.writeString(name);
        dest.writeString(playerNumber);
        dest.writeLong(createTime);
        dest.writeString(signupPhoto);
        dest.writeInt(certificationType);
        dest.writeInt(gender);
        dest.writeString(cover);
        dest.writeString(note);
        dest.writeInt(updateAll?1:0);
        dest.writeString(position);
        dest.writeParcelable(userStatistic, flags);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

        @Override
        public User createFromParcel(Parcel source) {
            // Delegates to the protected Parcel constructor, so the read logic sits in one place
            // next to the write order it has to follow.
            return new User(source);
        }
    };

    protected User(Parcel in) {
        phone = in.readString();
        password = in.readString();
        nickName = in.readString();
        birthday = in.readString();
        height = in.readInt();
        weight = in.readInt();
        // Sport's class loader lets each list item be rebuilt as a Sport.
        sportList = in.readArrayList(Sport.class.getClassLoader());
        admin = in.readInt() != 0;
        id = in.readInt();
        avatar = in.readString();
        likedNumber = in.readInt();
        likeNumber = in.readInt();
        followedNumber = in.readInt();
        followNumber = in.readInt();
        point = in.readInt();
        coin = in.readInt();
        // City's class loader resolves the class name that writeParcelable stored.
        region = in.readParcelable(City.class.getClassLoader());
        certificationNumber = in.readString();
        role = in.readInt();
        age = in.readString();
        email = in.readString();
        name = in.readString();
        playerNumber = in.readString();
        createTime = in.readLong();
        signupPhoto = in.readString();
        certificationType = in.readInt();
        gender=in.readInt();
        cover = in.readString();
        note = in.readString();
        updateAll = in.readInt()!=0;
        position = in.readString();
        // Last read, matching the last write; a userStatistic written as null comes back null.
        userStatistic = in.readParcelable(Statistic.class.getClassLoader());
    }

    /**
     * 获取实体类中的key
     * @return HashMap
     * */
    public Map<String,String> keyMatch(){
        // The single entry maps nickName to itself; a new map is built on each call, so a caller's
        // changes do not affect later calls.
        Map<String, String> map = new HashMap<String, String>();
        map.put("nickName","nickName");
        return map;
    }

    /**
     * 获取服务器返回的status代码
     * */
    public int getStatus() {
        return status;
    }

    /**
     * 设置服务器返回的status代码
     * */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * json数据转用户
     * */
    public static User jsonToUser(JSONObject json) throws JSONException{
        // Starts from a blank User, so any key missing from json leaves its field at 0, null or
        // false, and keys it does not check are ignored.
        User u = new User();
        // getInt and the other typed getters throw JSONException when a present value cannot be
        // converted, and the exception propagates, so the caller gets no partly filled User.
        if(json.has("id")) u.id=json.getInt("id");
        if(json.has("phone")) u.phone = json.getString("phone");
        if(json.has("nickName")) u.nickName = json.getString("nickName");
        if(json.has("avatar")) u.avatar = json.getString("avatar");
        if(json.has("weight")) u.weight = json.getInt("weight");
        if(json.has("height")) u.height = json.getInt("height");
        if(json.has("region")){
            // The region value is read as a string and parsed again as its own JSONObject; id,
            // name, level and a parent object holding id, name and level are all required, so for
            // region {"id":5,"name":"A","level":2,"parent":{"id":1,"name":"B","level":1}} the
            // result is City 5 under Province 1, and any missing key throws JSONException.
            JSONObject js = new JSONObject(json.getString("region"));
            City city = new City();
            city.setId(js.getInt("id"));
            city.setName(js.getString("name"));
            city.setLevel(js.getInt("level"));
            // The parent becomes a Province attached to the City, giving a two-level region.
            Province parent = new Province();
            JSONObject paJs = new JSONObject(js.getString("parent"));
            parent.setId(paJs.getInt("id"));
            parent.setName(paJs.getString("name"));
            parent.setLevel(paJs.getInt("level"));
            city.setParent(parent);
            u.region = city;
        }
        if(json.has("admin")) u.admin = json.getBoolean("admin");
        // Besides setStatus, this is the only place that sets status.
        if(json.has("status")) u.status=json.getInt("status");
        if(json.has("followNumber")) u.followNumber = json.getInt("followNumber");
        if(json.has("followedNumber")) u.followedNumber = json.getInt("followedNumber");
        if(json.has("likeNumber")) u.likeNumber = json.getInt("likeNumber");
        if(json.has("likedNumber")) u.likedNumber = json.getInt("likedNumber");
        if(json.has("point")) u.point = json.getInt("point");
        if(json.has("coin")) u.coin = json.getInt("coin");
        if(json.has("gender")){
        	u.gender = json.getInt("gender");
        }
        if(json.has("createTime")){
        	u.createTime = json.getLong("createTime");
        }
        if(json.has("role")){
        	u.role = json.getInt("role");
        }
        if(json.has("age")){
        	u.age = json.getString("age");
        }
        if(json.has("email")){
        	u.email = json.getString("email");
        }
        if(json.has("playerNumber")){
        	u.playerNumber = json.getString("playerNumber");
        }
        if(json.has("updateAll")){
        	u.updateAll = json.getBoolean("updateAll");
        }
        // password, birthday, sportList, name, certificationNumber, signupPhoto,
        // certificationType, cover, note, position and userStatistic are never read from JSON and
        // stay at their defaults here.
        return u;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public boolean isUpdateAll() {
        return updateAll;
    }

    public void setUpdateAll(boolean updateAll) {
        this.updateAll = updateAll;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public Statistic getUserStatistic() {
        return userStatistic;
    }

    public void setUserStatistic(Statistic userStatistic) {
        this.userStatistic = userStatistic;
    }
}
