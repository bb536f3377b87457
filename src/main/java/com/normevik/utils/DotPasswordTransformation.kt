/*
 * Masks password text by wrapping the source in a CharSequence that reports the source's length
 * but answers one fixed character for every index, so the view draws one mark per typed character.
 */
package com.normevik.utils

import android.text.method.PasswordTransformationMethod
import android.view.View

class DotPasswordTransformation : PasswordTransformationMethod() {
    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source)
    }

    private inner class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
        override val length: Int
            get() = mSource.length

        override fun get(index: Int): Char {
            return '\u2B24'
        }

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
            return mSource.subSequence(startIndex, endIndex)
        }
    }
}
