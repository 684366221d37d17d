package com.elmeto.model;

import java.io.Serializable;

/**
 * Base of the items shown in a monitor group.
 */
public class GroupItemBean implements Serializable {

}
