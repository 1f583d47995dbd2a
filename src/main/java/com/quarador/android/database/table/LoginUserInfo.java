package com.quarador.android.database.table;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A user who logged in on this device: DES-encrypted password, login flags, cached UserInfo JSON and the SMS verification state.
 */
@DatabaseTable(tableName = "LoginUserInfo")
public class LoginUserInfo {

    @DatabaseField(id = true, unique = true)
    private String id = null;

    @DatabaseField
    private String userName = null;

    @DatabaseField
    private String passWord = null;

    @DatabaseField
    private int autoLogin = 0;

    @DatabaseField
    private int lockPassword = 0;

    @DatabaseField
    private int fingerprinLogin = 0;

    @DatabaseField
    private int loginType = 0;

    @DatabaseField
    private String userinfo = null;

    @DatabaseField
    private int verifytype = 0;

    @DatabaseField
    private int verifystatus = 0;

    @DatabaseField
    private Date verifytime = null;

    @DatabaseField
    private Date creattime = null;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setAutoLogin(int autoLogin) {
        this.autoLogin = autoLogin;
    }

    public int getAutoLogin() {
        return autoLogin;
    }

    public void setLockPassword(int lockPassword) {
        this.lockPassword = lockPassword;
    }

    public int getLockPassword() {
        return lockPassword;
    }

    public void setFingerprinLogin(int fingerprinLogin) {
        this.fingerprinLogin = fingerprinLogin;
    }

    public int getFingerprinLogin() {
        return fingerprinLogin;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setUserinfo(String userinfo) {
        this.userinfo = userinfo;
    }

    public String getUserinfo() {
        return userinfo;
    }

    public void setVerifytype(int verifytype) {
        this.verifytype = verifytype;
    }

    public int getVerifytype() {
        return verifytype;
    }

    public void setVerifystatus(int verifystatus) {
        this.verifystatus = verifystatus;
    }

    public int getVerifystatus() {
        return verifystatus;
    }

    public void setVerifytime(Date verifytime) {
        this.verifytime = verifytime;
    }

    public Date getVerifytime() {
        return verifytime;
    }

    public void setCreattime(Date creattime) {
        this.creattime = creattime;
    }

    public Date getCreattime() {
        return creattime;
    }
}
