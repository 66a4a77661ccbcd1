/*
 * Keeps app-wide settings in one private SharedPreferences file named "GlobalConfig", with one
 * getter and setter pair per key. The prefs handle is created on first access to the object, and
 * then the init block runs ConfigInitializer.initialize(). Getters read the file again on every
 * call and pass a hard-coded default, so a default applies only while its key is absent and
 * nothing is cached here. Most setters write with apply(), which is asynchronous, and a few use
 * commit(), which blocks the caller until the write finishes. A few accessors derive values:
 * keyboard heights are raised to a minimum, the proxy port is parsed from text, and the passcode
 * salt goes through Base64.
 */
package org.normebex.messenger.config

import android.content.Context.MODE_PRIVATE
import android.util.Base64

import org.normebex.messenger.AndroidUtilities
import org.normebex.messenger.ApplicationLoader
import org.normebex.messenger.ProxyParams

object GlobalConfig {

    /**
     * Java callers can reach the singleton through this field, which holds the object itself.
     */
    @JvmField
    val instance: GlobalConfig = this

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this handle
     * exists before the init block below runs. ApplicationLoader.applicationContext must already
     * be set when GlobalConfig is first touched.
     */
    private val prefs = ApplicationLoader.applicationContext.getSharedPreferences("GlobalConfig", MODE_PRIVATE)

    /**
     * Runs once, on the first access to GlobalConfig, after prefs is assigned.
     */
    init {
        ConfigInitializer.initialize()
    }

    // Разрешения хранятся под ключом "appid#permission"
    fun hasPermission(appid: String, permission: String): Boolean {
        // Only the key's presence is checked, not its stored value. For example, appid "a" with
        // permission "cam" is tested as key "a#cam".
        return prefs.contains(appid + "#" + permission)
    }

    // Дать разрешение
    fun grantPermission(appid: String, permission: String) {
        // Stores true under the same "appid#permission" key that hasPermission checks, so the
        // grant is seen on the next check once apply() has updated the in-memory map.
        prefs.edit().putBoolean(appid + "#" + permission, true).apply()
    }

    // Номер последней версии приложения, при обновлении
    fun setLastUpdateVersion(value: String) {
        prefs.edit().putString("lastUpdateVersion", value).apply()
    }
    fun getLastUpdateVersion(): String {
        // The default "3.5" is returned while no version has been stored, and the elvis also
        // covers a null result from getString.
        return prefs.getString("lastUpdateVersion", "3.5") ?: "3.5"
    }

    // Подсказка для отправки фото по одному
    fun setHintSendPhotoBySingle(value: Boolean) {
        prefs.edit().putBoolean("hintSendPhotoBySingle", value).apply()
    }
    fun getHintSendPhotoBySingle(): Boolean {
        return prefs.getBoolean("hintSendPhotoBySingle", false)
    }

    // Подсказка для отправки фото группой
    fun setHintSendPhotoByGroup(value: Boolean) {
        prefs.edit().putBoolean("hintSendPhotoByGroup", value).apply()
    }
    fun getHintSendPhotoByGroup(): Boolean {
        return prefs.getBoolean("hintSendPhotoByGroup", false)
    }

    fun setAllowContact(value: Boolean) {
        prefs.edit().putBoolean("allowContact", value).apply()
    }
    fun getAllowContact(): Boolean {
        return prefs.getBoolean("allowContact", false)
    }

    // Сжатие видео
    fun setCompressVideo2(value: Int) {
        prefs.edit().putInt("compress_video2", value).apply()
    }
    fun getCompressVideo2(): Int {
        // Returns 1 until a value has been stored.
        return prefs.getInt("compress_video2", 1)
    }

    fun setCameraCache(value: String) {
        prefs.edit().putString("cameraCache", value).apply()
    }
    fun getCameraCache(): String {
        // Reads with a null default and maps a null result to "", so callers always get a non-null
        // string.
        return prefs.getString("cameraCache", null) ?: ""
    }

    fun setSelectedAccount(value: Int) {
        prefs.edit().putInt("selectedAccount", value).apply()
    }
    /**
     * The property getter reads prefs on each access, so it always reflects the latest
     * setSelectedAccount call; the default is 0.
     */
    val selectedAccount: Int get() = prefs.getInt("selectedAccount", 0)

    fun setPushType(value: Int) {
        prefs.edit().putInt("pushType", value).apply()
    }
    fun getPushType(): Int {
        return prefs.getInt("pushType", 0)
    }

    fun setKeepMedia(value: Int) {
        prefs.edit().putInt("keep_media", value).apply()
    }
    /**
     * Returns 2 until setKeepMedia writes a value.
     */
    val keepMedia: Int get() = prefs.getInt("keep_media", 2)

    fun setPreviousOk(value: Boolean) {
        prefs.edit().putBoolean("isPreviousOk", value).apply()
    }
    fun isPreviousOk(): Boolean {
        // Defaults to true, so the flag counts as set until false is written.
        return prefs.getBoolean("isPreviousOk", true)
    }

    fun getGroupPhotosEnabled(): Boolean {
        return prefs.getBoolean("groupPhotosEnabled", true)
    }
    fun setGroupPhotosEnabled(value: Boolean) {
        prefs.edit().putBoolean("groupPhotosEnabled", value).apply()
    }

    fun setInChina(value: Boolean) {
        prefs.edit().putBoolean("inChina", value).apply()
    }
    fun getInChina(): Boolean {
        return prefs.getBoolean("inChina", false)
    }

    fun setAutoLockIn(value: Int) {
        prefs.edit().putInt("autoLockIn", value).apply()
    }
    fun getAutoLockIn(): Int {
        // The default is 60 * 60 = 3600 until a value is stored.
        return prefs.getInt("autoLockIn", 60 * 60)
    }

    // Настройка прокси
    fun setProxy(value: ProxyParams) {
        // All four proxy keys go into one editor and one apply(), so they are written together.
        // proxy_enabled is not touched here.
        val editor = prefs.edit()
        editor.putString("proxy_ip", value.ip)
        editor.putInt("proxy_port", value.port)
        // An empty user removes the key instead of storing "", and getProxy then reads the ""
        // default back, so the round trip is the same either way.
        if (value.user.isEmpty()) editor.remove("proxy_user") else editor.putString("proxy_user", value.user)
        // An empty password is handled the same way as the user name above.
        if (value.pass.isEmpty()) editor.remove("proxy_pass") else editor.putString("proxy_pass", value.pass)
        editor.apply()
    }
    fun getProxy(): ProxyParams {
        // Builds ProxyParams from four separate reads. The defaults are an empty ip, port 1080,
        // and empty user and password.
        return ProxyParams(
                prefs.getString("proxy_ip", "") ?: "",
                prefs.getInt("proxy_port", 1080),
                prefs.getString("proxy_user", "") ?: "",
                prefs.getString("proxy_pass", "") ?: ""
        )
    }
    fun setProxyIp(value: String) {
        prefs.edit().putString("proxy_ip", value).apply()
    }
    fun getProxyIp(): String {
        return prefs.getString("proxy_ip", "") ?: ""
    }
    fun setProxyPass(value: String) {
        prefs.edit().putString("proxy_pass", value).apply()
    }
    fun getProxyPass(): String {
        return prefs.getString("proxy_pass", "") ?: ""
    }
    fun setProxyPort(value: String) {
        // Text that does not parse as an integer is stored as 1080: "8080" stores 8080, while
        // "abc" or "" stores 1080.
        prefs.edit().putInt("proxy_port", value.toIntOrNull() ?: 1080).apply()
    }
    fun getProxyPort(): String {
        // Returns "" while proxy_port has never been written, so a caller can tell an unset port
        // from a stored 1080. Once a port exists it is returned as text, for example "1080".
        return if (prefs.contains("proxy_port")) prefs.getInt("proxy_port", 1080).toString() else ""
    }
    fun setProxyUser(value: String) {
        prefs.edit().putString("proxy_user", value).apply()
    }
    fun getProxyUser(): String {
        return prefs.getString("proxy_user", "") ?: ""
    }
    fun setProxyEnabled(value: Boolean) {
        prefs.edit().putBoolean("proxy_enabled", value).apply()
    }
    fun getProxyEnabled(): Boolean {
        // Defaults to false, and setProxy does not change it.
        return prefs.getBoolean("proxy_enabled", false)
    }
    fun setProxyEnabledCalls(value: Boolean) {
        prefs.edit().putBoolean("proxy_enabled_calls", value).apply()
    }
    fun getProxyEnabledCalls(): Boolean {
        return prefs.getBoolean("proxy_enabled_calls", false)
    }

    fun setPushString(value: String) {
        prefs.edit().putString("pushString", value).apply()
    }
    fun getPushString(): String {
        return prefs.getString("pushString", "") ?: ""
    }

    fun setCurrentProcessId(value: Int) {
        prefs.edit().putInt("currentProcessId", value).apply()
    }
    fun getCurrentProcessId(): Int {
        return prefs.getInt("currentProcessId", 0)
    }

    fun setProcessdOldData(value: Boolean) {
        prefs.edit().putBoolean("processdOldData", value).apply()
    }
    fun isProcessdOldData(): Boolean {
        return prefs.getBoolean("processdOldData", false)
    }

    fun setRoundCamera16to9(value: Boolean) {
        prefs.edit().putBoolean("roundCamera16to9", value).apply()
    }
    fun getRoundCamera16to9(): Boolean {
        // Defaults to true until false is stored; getInappCamera below works the same way.
        return prefs.getBoolean("roundCamera16to9", true)
    }

    fun setInappCamera(value: Boolean) {
        prefs.edit().putBoolean("inappCamera", value).apply()
    }
    fun getInappCamera(): Boolean {
        return prefs.getBoolean("inappCamera", true)
    }

    // Размер шрифта
    fun setFonsSize(value: Int) {
        prefs.edit().putInt("fons_size", value).apply()
    }
    /**
     * When no size is stored, the default is worked out on each read, 18 on a tablet and 16
     * otherwise, and is not written back.
     */
    val fonsSize: Int get() = prefs.getInt("fons_size", if (AndroidUtilities.isTablet()) 18 else 16)

    // Id служба поддержки
    fun setSupportId(value: Int) {
        prefs.edit().putInt("support_id", value).apply()
    }
    /**
     * Returns 0 while no support id has been stored.
     */
    val supportId: Int get() = prefs.getInt("support_id", 0)

    // Логин службы поддержки
    fun setSupportUser(value: String?) {
        // With Android SharedPreferences, putString with a null value removes the key, so
        // getSupportUser then returns "".
        prefs.edit().putString("support_user", value).apply()
    }
    fun getSupportUser(): String? {
        // The return type is nullable, but the "" default covers the absent key.
        return prefs.getString("support_user", "")
    }

    // Высота клавиатуры
    fun setKbdHeight(value: Int) {
        prefs.edit().putInt("kbd_height", value).apply()
    }
    fun getKbdHeight(): Int {
        // Stored heights are clamped to at least the default. For example, with a default of 200
        // and 150 stored, 200 is written back and returned, so this getter can write to prefs.
        var height = prefs.getInt("kbd_height", AndroidUtilities.defaultKeyboardHeight)
        // Only a height below the default is replaced; a larger stored height is returned
        // unchanged.
        if (height < AndroidUtilities.defaultKeyboardHeight) {
            setKbdHeight(AndroidUtilities.defaultKeyboardHeight)
            height = AndroidUtilities.defaultKeyboardHeight
        }
        return height
    }

    // Высота клавиатуры в альбомной ориентации
    fun setKbdHeightLand(value: Int) {
        prefs.edit().putInt("kbd_height_land", value).apply()
    }
    fun getKbdHeightLand(): Int {
        // Uses the same clamp as getKbdHeight, with the landscape default and the kbd_height_land
        // key.
        var height = prefs.getInt("kbd_height_land", AndroidUtilities.defaultKeyboardHeightLand)
        if (height < AndroidUtilities.defaultKeyboardHeightLand) {
            setKbdHeightLand(AndroidUtilities.defaultKeyboardHeightLand)
            height = AndroidUtilities.defaultKeyboardHeightLand
        }
        return height
    }

    fun setTheme(theme: String) {
        prefs.edit().putString("theme", theme).apply()
    }
    fun getTheme(): String {
        // Returns "" when no theme is stored, which includes the state right after clearTheme.
        return prefs.getString("theme", "") ?: ""
    }
    fun clearTheme() {
        // Removing the key means the next getTheme returns the "" default.
        prefs.edit().remove("theme").apply()
    }

    fun setRegisterReported(value: Boolean) {
        // commit() writes synchronously on the calling thread, and its success result is ignored
        // here.
        prefs.edit().putBoolean("registerReported", value).commit()
    }
    /**
     * Defaults to false until setRegisterReported(true) has been written.
     */
    val registerReported: Boolean get() = prefs.getBoolean("registerReported", false)

    fun setChannelIntro(channelIntro: Boolean) {
        prefs.edit().putBoolean("channel_intro", channelIntro).apply()
    }
    val channelIntro: Boolean get() = prefs.getBoolean("channel_intro", false)

    fun setAllowChannel(value: Boolean) {
        prefs.edit().putBoolean("allowChannel", value).apply()
    }
    fun getAllowChannel(): Boolean {
        return prefs.getBoolean("allowChannel", false)
    }

    fun setAllowGroup(value: Boolean) {
        prefs.edit().putBoolean("allowGroup", value).apply()
    }
    fun getAllowGroup(): Boolean {
        return prefs.getBoolean("allowGroup", false)
    }

    fun setAllowPrivate(value: Boolean) {
        prefs.edit().putBoolean("allowPrivate", value).apply()
    }
    fun getAllowPrivate(): Boolean {
        return prefs.getBoolean("allowPrivate", false)
    }

    fun setSelectedBackground(value: Int) {
        prefs.edit().putInt("selectedBackground", value).apply()
    }
    /**
     * Returns 1000001 while no background has been selected.
     */
    val selectedBackground: Int get() = prefs.getInt("selectedBackground", 1000001)

    fun setSelectedColor(value: Int) {
        prefs.edit().putInt("selectedColor", value).apply()
    }
    val selectedColor: Int get() = prefs.getInt("selectedColor", 0)

    fun setLastPauseTime(value: Int) {
        prefs.edit().putInt("lastPauseTime", value).apply()
    }
    val lastPauseTime: Int get() = prefs.getInt("lastPauseTime", 0)

    // Язык
    fun setLanguage(value: String?) {
        // A null value removes the key, and getLanguage then returns its null default.
        prefs.edit().putString("language", value).apply()
    }
    fun getLanguage(): String? {
        return prefs.getString("language", null)
    }

    fun setLanguageShowed2(value: String?) {
        prefs.edit().putString("language_showed2", value).apply()
    }
    /**
     * Null until a value is stored, and setting null removes the key again.
     */
    val languageShowed2: String? get() = prefs.getString("language_showed2", null)

    // Отправка при нажатии Enter
    fun setSendByEnter(value: Boolean) {
        prefs.edit().putBoolean("send_by_enter", value).apply()
    }
    fun getSendByEnter(): Boolean {
        return prefs.getBoolean("send_by_enter", false)
    }

    // Проигрывание сообщение при поднятой руки к уху
    fun setRaiseToSpeak(value: Boolean) {
        prefs.edit().putBoolean("raise_to_speak", value).apply()
    }
    fun getRaiseToSpeak(): Boolean {
        // Defaults to true; the custom tabs and GIF autoplay getters below also default to true.
        return prefs.getBoolean("raise_to_speak", true)
    }

    // Вкладки
    fun setCustomTabs(value: Boolean) {
        prefs.edit().putBoolean("custom_tabs", value).apply()
    }
    fun getCustomTabs(): Boolean {
        return prefs.getBoolean("custom_tabs", true)
    }

    // Сохранения фото
    fun setSaveGallery(value: Boolean) {
        prefs.edit().putBoolean("save_gallery", value).apply()
    }
    fun getSaveGallery(): Boolean {
        return prefs.getBoolean("save_gallery", false)
    }

    // Автоматически воспроизводить GIF
    fun setAutoplayGif(value: Boolean) {
        prefs.edit().putBoolean("autoplay_gif", value).apply()
    }
    fun getAutoplayGif(): Boolean {
        return prefs.getBoolean("autoplay_gif", true)
    }

    // Использоваться пальцем
    fun setUseFingerprint(value: Boolean) {
        prefs.edit().putBoolean("useFingerprint", value).apply()
    }
    /**
     * The default is true, so this reads as enabled until false is written.
     */
    val useFingerprint: Boolean get() = prefs.getBoolean("useFingerprint", true)

    fun setMomentNeedLoad(value: Boolean) {
        prefs.edit().putBoolean("momentNeedLoad", value).apply()
    }
    fun getMomentNeedLoad(): Boolean {
        return prefs.getBoolean("momentNeedLoad", false)
    }

    fun setInstallReferer(value: String?) {
        prefs.edit().putString("installReferer", value).apply()
    }
    fun getInstallReferer(): String? {
        // Null until a referrer string is stored.
        return prefs.getString("installReferer", null)
    }

    fun setNotificationAlertGuideShown(value: Boolean) {
        // Uses commit(), so the flag is on disk before this call returns.
        prefs.edit().putBoolean("notificationAlertGuideShown", value).commit()
    }
    val notificationAlertGuideShown: Boolean get() = prefs.getBoolean("notificationAlertGuideShown", false)

    fun setFirstStartUp(value: Boolean) {
        // The key is "FirstStartUp" with a capital F. The read below defaults to true until this
        // is called, and the write is synchronous through commit().
        prefs.edit().putBoolean("FirstStartUp", value).commit()
    }
    val firstStartUp: Boolean get() = prefs.getBoolean("FirstStartUp", true)

    fun setFirstTimeInstallPotato(value: Boolean) {
        prefs.edit().putBoolean("isFirstTimeInstallPotato", value).apply()
    }
    fun isFirstTimeInstallPotato(): Boolean {
        // Defaults to true until setFirstTimeInstallPotato(false) is stored.
        return prefs.getBoolean("isFirstTimeInstallPotato", true)
    }

    fun setLastAppPauseTime(value: Long) {
        prefs.edit().putLong("lastAppPauseTime", value).apply()
    }
    fun getLastAppPauseTime(): Long {
        return prefs.getLong("lastAppPauseTime", 0L)
    }

    // Принудительная очистка веб кэша
    fun setForceClearWebCache(value: Boolean) {
        // Written synchronously with commit().
        prefs.edit().putBoolean("forceClearWebCache", value).commit()
    }
    /**
     * The default is true, so a fresh install reads this as set until false is written.
     */
    val forceClearWebCache: Boolean get() = prefs.getBoolean("forceClearWebCache", true)

    // Время отображения последнего экрана оповещения фоновом режиме
    fun setBackgroundGuideLastShownTime(value: Long) {
        // Synchronous write of a Long, which the getter below reads with a 0 default.
        prefs.edit().putLong("backgroundGuideLastShownTime", value).commit()
    }
    val backgroundGuideLastShownTime: Long get() = prefs.getLong("backgroundGuideLastShownTime", 0L)

    fun setIntroCrashedTime(value: Long) {
        prefs.edit().putLong("intro_crashed_time", value).apply()
    }
    /**
     * Returns 0 until a time has been stored.
     */
    val introCrashedTime: Long get() = prefs.getLong("intro_crashed_time", 0L)

    fun setUrlConfigObject(value: String) {
        prefs.edit().putString("urlConfigObject", value).apply()
    }
    fun getUrlConfigObject(): String {
        return prefs.getString("urlConfigObject", "") ?: ""
    }

    // Последнее время проверки места
    fun setLastSpaceCheck(value: Long) {
        prefs.edit().putLong("last_space_check", value).apply()
    }
    fun getLastSpaceCheck(): Long {
        // Returns 0 before the first check is recorded.
        return prefs.getLong("last_space_check", 0L)
    }

    fun setNmFlag(value: Int) {
        prefs.edit().putInt("nmFlag", value).apply()
    }
    fun getNmFlag(): Int {
        // Returns 1 while no value is stored.
        return prefs.getInt("nmFlag", 1)
    }

    fun setNmvk(value: Long) {
        prefs.edit().putLong("nmvk", value).apply()
    }
    fun getNmvk(): Long {
        // Returns 0L when the key is absent.
        return prefs.getLong("nmvk", 0L)
    }

    fun setPlayOrderReversed(value: Boolean) {
        prefs.edit().putBoolean("playOrderReversed", value).apply()
    }
    fun getPlayOrderReversed(): Boolean {
        return prefs.getBoolean("playOrderReversed", false)
    }

    fun setRepeatMode(value: Int) {
        prefs.edit().putInt("repeatMode", value).apply()
    }
    fun getRepeatMode(): Int {
        return prefs.getInt("repeatMode", 0)
    }

    fun setBothint(value: Boolean) {
        prefs.edit().putBoolean("bothint", value).apply()
    }
    fun getBothint(): Boolean {
        return prefs.getBoolean("bothint", false)
    }

    /**
     * No setter for this key appears in this object; the read defaults to true.
     */
    fun isAnimatedStickersEnabled(): Boolean {
        return prefs.getBoolean("animatedStickers", true)
    }

    /**
     * Same as above: no setter here, and the default is true.
     */
    fun isFullStickerEnabled(): Boolean {
        return prefs.getBoolean("fullSticker", true)
    }

    fun setLoopForStickers(value: Boolean) {
        prefs.edit().putBoolean("LoopForStickers", value).apply()
    }
    fun getLoopForStickers(): Boolean {
        return prefs.getBoolean("LoopForStickers", false)
    }

    // Пароль приложения
    fun setPasscodeType(value: Int) {
        prefs.edit().putInt("passcodeType", value).apply()
    }
    fun getPasscodeType(): Int {
        // Returns 0 while no passcode type is stored.
        return prefs.getInt("passcodeType", 0)
    }

    fun setPasscodeHash(value: String) {
        prefs.edit().putString("passcodeHash", value).apply()
    }
    fun getPasscodeHash(): String {
        // Returns "" when no hash is stored.
        return prefs.getString("passcodeHash", "") ?: ""
    }

    // Соль пароля приложения
    fun setPasscodeSalt(value: String?) {
        prefs.edit().putString("passcodeSalt", value).apply()
    }
    fun getPasscodeSalt(): String? {
        // Returns the stored Base64 text, or "" when unset.
        return prefs.getString("passcodeSalt", "")
    }
    fun getPasscodeSaltBytes(): ByteArray? {
        // Decodes the stored salt text. An unset salt gives "", which decodes to an empty array,
        // and text that is not valid Base64 makes Base64.decode throw IllegalArgumentException.
        return Base64.decode(getPasscodeSalt(), Base64.DEFAULT)
    }
    fun setPasscodeSaltBytes(value: ByteArray?) {
        // A null salt is turned into an empty array, which encodes to "" and later decodes back to
        // an empty array.
        val vals = value ?: ByteArray(0)
        // Base64.DEFAULT output can contain line breaks, and decoding with DEFAULT in
        // getPasscodeSaltBytes accepts them.
        setPasscodeSalt(Base64.encodeToString(vals, Base64.DEFAULT))
    }

    fun setAppLocked(value: Boolean) {
        prefs.edit().putBoolean("appLocked", value).apply()
    }
    fun getAppLocked(): Boolean {
        return prefs.getBoolean("appLocked", false)
    }

    fun setLastLocalId(value: Int) {
        prefs.edit().putInt("lastLocalId", value).apply()
    }
    fun getLastLocalId(): Int {
        // The default is -210000 until a value is stored.
        return prefs.getInt("lastLocalId", -210000)
    }

    fun setOverrideThemeWallpaper(value: Boolean) {
        prefs.edit().putBoolean("overrideThemeWallpaper", value).apply()
    }
    fun getOverrideThemeWallpaper(): Boolean {
        return prefs.getBoolean("overrideThemeWallpaper", false)
    }
    fun clearOverrideThemeWallpaper() {
        // Removing the key makes getOverrideThemeWallpaper fall back to false.
        prefs.edit().remove("overrideThemeWallpaper").apply()
    }

    fun setIgnoreBatteryOptimizationsRemind(value: Boolean) {
        // Synchronous write through commit().
        prefs.edit().putBoolean("ignoreBatteryOptimizationsRemind", value).commit()
    }
    fun getIgnoreBatteryOptimizationsRemind(): Boolean {
        // Defaults to true until false is written.
        return prefs.getBoolean("ignoreBatteryOptimizationsRemind", true)
    }

    fun setOtherKey(value: String) {
        prefs.edit().putString("OtherKey", value).apply()
    }
    fun getOtherKey(): String {
        // Returns "Other3" until another value is stored.
        return prefs.getString("OtherKey", "Other3") ?: "Other3"
    }

    fun setShuffleMusic(value: Boolean) {
        prefs.edit().putBoolean("shuffleMusic", value).apply()
    }
    fun getShuffleMusic(): Boolean {
        return prefs.getBoolean("shuffleMusic", false)
    }

    fun setThemeChanged(value: Boolean) {
        prefs.edit().putBoolean("themeChanged", value).apply()
    }
    fun getThemeChanged(): Boolean {
        return prefs.getBoolean("themeChanged", false)
    }

    // Отображать метку для нового создания у геолокации
    fun setShowCreateLocationGroupNewLabel(value: Boolean) {
        prefs.edit().putBoolean("showCreateLocationGroupNewLabel", value).apply()
    }
    fun getShowCreateLocationGroupNewLabel(): Boolean {
        // Defaults to true, so the label shows until false is stored; the tag group flag below
        // works the same way.
        return prefs.getBoolean("showCreateLocationGroupNewLabel", true)
    }

    fun setShowCreateTagGroupNewLabel(value: Boolean) {
        prefs.edit().putBoolean("showCreateTagGroupNewLabel", value).apply()
    }
    fun getShowCreateTagGroupNewLabel(): Boolean {
        return prefs.getBoolean("showCreateTagGroupNewLabel", true)
    }

    // Запрашивали ли разрешение на использование геолокации
    fun setRequestedLocationPermission(value: Boolean) {
        prefs.edit().putBoolean("requestedLocationPermission", value).apply()
    }
    fun getRequestedLocationPermission(): Boolean {
        // Defaults to false until the request is recorded.
        return prefs.getBoolean("requestedLocationPermission", false)
    }

    // Имя пользователя плательщика
    fun setPayerName(uid: Int, name: String) {
        // Each uid gets its own key; for example, uid 42 is stored as "payerName_42".
        prefs.edit().putString("payerName_$uid", name).apply()
    }
    fun getPayerName(uid: Int): String {
        // Returns "" for a uid that has no stored name.
        return prefs.getString("payerName_$uid", "") ?: ""
    }

    // Тип монеты по умолчанию
    fun setDefaultCoinTypeForCollection(value: String) {
        prefs.edit().putString("defaultCoinTypeForCollection", value).apply()
    }
    fun getDefaultCoinTypeForCollection(): String {
        // Returns "" when unset; the other three coin type getters below also default to "".
        return prefs.getString("defaultCoinTypeForCollection", "") ?: ""
    }

    fun setDefaultCoinTypeForDesposit(value: String) {
        prefs.edit().putString("defaultCoinTypeForDesposit", value).apply()
    }
    fun getDefaultCoinTypeForDesposit(): String {
        return prefs.getString("defaultCoinTypeForDesposit", "") ?: ""
    }

    fun setDefaultCoinTypeForPayout(value: String) {
        prefs.edit().putString("defaultCoinTypeForPayout", value).apply()
    }
    fun getDefaultCoinTypeForPayout(): String {
        return prefs.getString("defaultCoinTypeForPayout", "") ?: ""
    }

    fun setDefaultCoinTypeForWithdraw(value: String) {
        prefs.edit().putString("defaultCoinTypeForWithdraw", value).apply()
    }
    fun getDefaultCoinTypeForWithdraw(): String {
        return prefs.getString("defaultCoinTypeForWithdraw", "") ?: ""
    }

    fun setMiniProgramIconMapDataKey(value: String) {
        prefs.edit().putString("miniProgramIconMapDataKey", value).apply()
    }

    fun getMiniProgramIconMapDataKey(): String {
        // Returns "" until a key string has been stored.
        return prefs.getString("miniProgramIconMapDataKey", "") ?: ""
    }

}
