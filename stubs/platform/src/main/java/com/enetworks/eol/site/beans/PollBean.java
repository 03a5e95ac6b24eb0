/*
 * Stand-in for the maker's platform library (com.enetworks.eol), written from its callers in
 * 001_tordaren: only the members they call.
 */
package com.enetworks.eol.site.beans;

import java.io.Serializable;

/** A poll of the platform's database. */
public class PollBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Integer id;
    private final Integer typeId;
    private final String question;

    public PollBean(Integer id, Integer typeId, String question) {
        this.id = id;
        this.typeId = typeId;
        this.question = question;
    }

    public Integer getId() {
        return id;
    }

    public Integer getTypeId() {
        return typeId;
    }

    public String getQuestion() {
        return question;
    }
}
