package com.elmeto.model;

import java.io.Serializable;

/**
 * Base of the entries of the company and subject detail trees.
 */
public class BaseItemData implements Serializable {

}
