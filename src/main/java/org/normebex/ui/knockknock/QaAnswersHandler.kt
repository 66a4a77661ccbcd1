/*
 * A callback for a KnockQARes response that closes the loading dialog, then shows all of the
 * response's answers together in one text dialog over the activity's parent activity.
 */
package org.normebex.ui.knockknock

import knocksetting_proto.Knocksetting
import org.normebex.ui.components.dialog.ProgressDialog
import org.normebex.ui.components.dialog.TextDialog

class QaAnswersHandler(
    private val loading: ProgressDialog,
    private val activity: MatchActivity
) : (Knocksetting.KnockQARes) -> Unit {
    override fun invoke(res: Knocksetting.KnockQARes) = showAnswers(res)

    private fun showAnswers(res: Knocksetting.KnockQARes) {
        loading.dismiss()
        val buffer = StringBuffer()

        for (t in res.textsList) {
            // Each entry becomes "seq.answer" plus a blank line, e.g. seq 2 with answer "Yes"
            // gives "2.Yes\n\n"; an empty list shows an empty dialog.
            buffer.append("${t.seq}.${t.answer}\n\n")
        }

        val fa = activity.parentActivity()
        TextDialog(
            fa, buffer.toString()
        ).show()
    }
}
