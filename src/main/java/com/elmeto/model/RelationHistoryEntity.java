/*
 * Records a relation between two ItemEntity endpoints. Its equals treats two records as the same
 * relation by their endpoint codes when both records have both endpoints, and by name otherwise.
 */
package com.elmeto.model;

import java.util.Objects;

public class RelationHistoryEntity extends ItemEntity {

    private ItemEntity fromObject = null;
    private ItemEntity toObject = null;

    public RelationHistoryEntity() {

    }

    public ItemEntity getFromObject() {
        return fromObject;
    }

    public void setFromObject(ItemEntity fromObject) {
        this.fromObject = fromObject;
    }

    public ItemEntity getToObject() {
        return toObject;
    }

    public void setToObject(ItemEntity toObject) {
        this.toObject = toObject;
    }

    @Override
    public boolean equals(Object o) {
        // The getClass comparison means an instance of a subclass is never equal to a plain
        // instance of this class.
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        RelationHistoryEntity other = (RelationHistoryEntity) o;
        // Example: a record from code x to code y named p equals one from x to y named q, because
        // the codes decide. If the second lacked toObject, they would be equal only if both were
        // named p.
        if ((fromObject != null) && (toObject != null) && (other.getFromObject() != null) && (other.getToObject() != null)) {
            return fromObject.getCode().equals(other.getFromObject().getCode()) && toObject.getCode().equals(other.getToObject().getCode());
        } else {
            return (this.name != null) && this.name.equals(other.getName());
        }
    }

    @Override
    public int hashCode() {
        // Equality may rest on endpoint codes or on the name alone, so the hash depends on neither.
        return Objects.hash(getClass());
    }

}
