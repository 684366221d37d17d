/*
 * An observable view model with no fields or methods of its own.
 */
package com.zaltario.viewmodel;

import android.databinding.BaseObservable;

public class CompanyDetailMoreViewModel extends BaseObservable {

}
