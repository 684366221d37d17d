package com.elmeto.model;

import java.io.Serializable;

/**
 * The sign-in state returned by the backend.
 */
public class SignEntity implements Serializable {

}
