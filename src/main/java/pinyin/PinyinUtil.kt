package pinyin

import indexing.SectionKeyConverter
import org.normebex.tgnet.TLRPC

/** A name in pinyin: the full spelling, and the first letter of each character. */
class Pinyin(val fullPinyin: String, val shortPinyin: String)

/** Works out the pinyin of the user's name (first and last name) and keeps it on the user. */
fun getUserPinyin(user: TLRPC.User): Pinyin {
    val name = listOf(user.first_name, user.last_name).filter { !it.isNullOrEmpty() }.joinToString("")
    val result = Pinyin(SectionKeyConverter.getInstance().convert(name), PyUtils.getInstance().getFirstLetter(name))
    user.pinyin = result
    return result
}
