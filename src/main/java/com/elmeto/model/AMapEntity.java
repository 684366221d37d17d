/*
 * An empty, final observable for data binding, with no members of its own.
 */
package com.elmeto.model;

import android.databinding.BaseObservable;

public final class AMapEntity extends BaseObservable{
}
