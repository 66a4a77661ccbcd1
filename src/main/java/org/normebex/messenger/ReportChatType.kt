/*
 * Defines integer codes for chat report reasons and an IntDef annotation that lets lint limit
 * annotated Int values to them.
 */
package org.normebex.messenger

import androidx.annotation.IntDef
import androidx.annotation.Keep

object ReportChatType {

    const val Spam = 0
    const val Violence = 2
    const val Pornography = 3

    /**
     * SOURCE retention means the annotation is checked at build time and absent at runtime.
     */
    @Keep
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(Spam, Violence, Pornography)
    annotation class Type
}
