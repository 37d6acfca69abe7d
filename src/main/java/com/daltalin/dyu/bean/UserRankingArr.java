/*
 * Holds one ranking row as the server sends it: who the rider is (name, picture, sex, birthday),
 * their place, and the day, week and total mileages as text. Parsing fills it through the setters,
 * and screens read it back through the getters.
 */
package com.daltalin.dyu.bean;

/**
 * One row of the server's mileage ranking (distanceScoreList). Mileages are metres as text; only
 * the one of the requested period is filled.
 */
public class UserRankingArr {

    private String uid;
    private String birthday;
    private String nickName;
    private String portraitUrl;
    /**
     * This is the only numeric field, while the mileages stay as text and must be parsed before
     * any arithmetic.
     */
    private int ranking;
    private String sex;
    private String dayMileage;
    private String weekMileage;
    private String totalMileage;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Returned as stored, so without a setRanking call it stays 0, Java's default for an int
     * field.
     */
    public int getRanking() {
        return ranking;
    }

    public void setRanking(int ranking) {
        this.ranking = ranking;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getDayMileage() {
        return dayMileage;
    }

    public void setDayMileage(String dayMileage) {
        this.dayMileage = dayMileage;
    }

    public String getWeekMileage() {
        return weekMileage;
    }

    public void setWeekMileage(String weekMileage) {
        this.weekMileage = weekMileage;
    }

    public String getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(String totalMileage) {
        this.totalMileage = totalMileage;
    }
}
