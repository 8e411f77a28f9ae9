// Stand-in for Google's UMP consent SDK (an ad service): a form error.
package com.google.android.ump;

public class FormError {
}
