/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A site member, a row of the platform database's members table. */
public class MemberBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String userName;
    private Integer usrStatusID;
    private String usrVerify;
    private String usrEmailValid;

    public MemberBean(Long id, String userName, Integer usrStatusID, String usrVerify, String usrEmailValid) {
        this.id = id;
        this.userName = userName;
        this.usrStatusID = usrStatusID;
        this.usrVerify = usrVerify;
        this.usrEmailValid = usrEmailValid;
    }

    public Long getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    /** Below 0: account cancelled. */
    public Integer getUsrStatusID() {
        return usrStatusID;
    }

    public void setUsrStatusID(Integer usrStatusID) {
        this.usrStatusID = usrStatusID;
    }

    /** The pending e-mail verification string; empty when verified. */
    public String getUsrVerify() {
        return usrVerify;
    }

    public void setUsrVerify(String usrVerify) {
        this.usrVerify = usrVerify;
    }

    public String getUsrEmailValid() {
        return usrEmailValid;
    }

    public void setUsrEmailValid(String usrEmailValid) {
        this.usrEmailValid = usrEmailValid;
    }
}
