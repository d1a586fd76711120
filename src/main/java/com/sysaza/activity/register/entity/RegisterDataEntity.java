/*
 * Serializable holder for registration form values, every one kept as a String: a birth date split
 * into year, month and day, a gender type, a city id, a nickname, a password and a second password
 * entry. Each field has a plain getter and setter with no checks, so null, empty or unvalidated
 * text is stored and returned as given.
 */
package com.sysaza.activity.register.entity;

import java.io.Serializable;

public class RegisterDataEntity implements Serializable
{
    private String yearString;
    private String monthString;
    private String dayString;
    private String genderType;
    private String cityId;
    private String nickname;
    private String password;
    /**
     * Kept apart from password; no comparison between the two entries happens in this class.
     */
    private String checkPassword;

    public void setGenderType(String genderType){
        this.genderType = genderType;
    }

    public String getGenderType(){
        return genderType;
    }

    public void setCityId(String cityId){
        this.cityId = cityId;
    }

    public String getCityId(){
        return cityId;
    }

    public void setCheckPassword(String checkPassword){
        this.checkPassword = checkPassword;
    }

    public String getCheckPassword(){
        return checkPassword;
    }

    public void setDayString(String dayString){
        this.dayString = dayString;
    }

    public String getDayString(){
        return dayString;
    }

    public void setMonthString(String monthString){
        this.monthString = monthString;
    }

    public String getMonthString(){
        return monthString;
    }

    public void setYearString(String yearString){
        this.yearString = yearString;
    }

    public String getYearString(){
        return yearString;
    }

    public void setNickname(String nickname){
        this.nickname = nickname;
    }

    public String getNickname(){
        return nickname;
    }

    public void setPassword(String password){
        this.password = password;
    }

    public String getPassword(){
        return password;
    }

}
