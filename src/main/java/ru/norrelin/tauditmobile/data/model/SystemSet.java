/*
 * Bundles record metadata shared by the model classes: an external uid and id, plus update and
 * create dates. Each constructor sets only the fields it takes and leaves the rest null, and no
 * constructor sets extUid.
 */
package ru.norrelin.tauditmobile.data.model;

import java.util.Date;

public class SystemSet {

    public String extUid;

    public Long extId;

    public Date updateDate;

    public Date createDate;

    public SystemSet(Long extId) {
        this.extId = extId;

    }

    public SystemSet(Date createDate) {
        this.createDate = createDate;
    }

    public SystemSet(Long extId, Date updateDate) {
        this.extId = extId;
        this.updateDate = updateDate;
    }

    public SystemSet(Date updateDate, Date createDate) {
        this.updateDate = updateDate;
        this.createDate = createDate;
    }

    public SystemSet(Long extId, Date updateDate, Date createDate) {
        this.extId = extId;
        this.updateDate = updateDate;
        this.createDate = createDate;
    }
}
